package com.veltatra.hht;

/**
 * 
 * Interface class representing a modal dialog box.
 *  
 */
public interface ModalDialogInterface {
	/**
	 * Sets the dialog's title.
	 */	
    void setDialogTitle(String title);
    
    /**
     * Sets the text of the label inside the dialog.
     */
    void setDialogText(String text);
    
    /**
     * Shows the dialog and gets its reply.
     */
    String show();
    
    /**
     * Closes it.
     */
    void close();
    
    /**
     * Called upon Cancel action.
     */
    void Cancel_Button_action();

    /**
     * Called upon OK action.
     */
    void OK_Button_action();
    
}
