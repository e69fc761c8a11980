/*
 * Empty abstract subclass of the imported ViewRenderFragmentActivity, adding no members.
 */
package org.galradex.common.ui;

import cc.zuv.android.ui.ViewRenderFragmentActivity;

public abstract class UViewRenderFragmentActivity extends ViewRenderFragmentActivity {
}
