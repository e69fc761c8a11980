/*
 * Empty abstract layer between UBaseActivity and the fragment activity base, adding no behaviour.
 */
package org.galradex.common.ui;

public abstract class UViewRenderActivity extends UViewRenderFragmentActivity {

}
