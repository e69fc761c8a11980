/*
 * Field-free EventBus event; SpeedyWordActivity answers it by sliding the top card left.
 */
package org.galradex.speedy_word;

public class DontShowClicked {
	
}
