package com.jalvolio.ui.dialog;

import java.io.Serializable;

/**
 * Told when a dialog closes, whichever way.
 */
public interface DialogListener extends Serializable
{
	/**
	 * @param dialog the dialog; isCanceled() tells OK from cancel
	 */
	void dialogClosed(BaseDialog dialog);
}
