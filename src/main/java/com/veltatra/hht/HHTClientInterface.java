package com.veltatra.hht;

import com.veltatra.hht.comm.Connection;

/**
 * An abstraction of the interface of the actual client.
 */
public interface HHTClientInterface{
    /** 
     * Creates a modal dialog.
     *
     * @param parentFrame the parent of the dialog
     * @param title the title of the dialog box
     */
    ModalDialogInterface createModalDialog(HHTClientInterface parentFrame, String title);
    /**
     * Gets the server connection of the client.
     */
    Connection getServerConnection();
    /**
     * Gets the sman id.
     */
    public abstract String getSManId();
    /**
     * Gets the system date.
     */
    public abstract String getSystemDate();
    /**
     * Gets the second user id.
     */    
    public abstract String getUserId_2();
}
