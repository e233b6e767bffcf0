/*
 * Sends one crash report string; Uploader implements it for SendCrashActivity.
 */
package com.renterio.freego.crash;

public interface IUpload {

    void upload(String info);
    
}
