/*
 * Names three kinds of request: VIDEO, PLAYLIST and CHANNEL.
 */
package com.selravo.mychannel.model;

public enum RequestType {
    VIDEO, PLAYLIST, CHANNEL
}
