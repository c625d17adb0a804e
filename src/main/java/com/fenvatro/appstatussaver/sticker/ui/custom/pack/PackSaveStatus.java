/*
 * Carries one save outcome, a success flag and a status or progress message, to observers.
 */
package com.fenvatro.appstatussaver.sticker.ui.custom.pack;

public class PackSaveStatus {
    Boolean success;
    String message = "";
    public PackSaveStatus(Boolean success, String message){
        this.success = success;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
