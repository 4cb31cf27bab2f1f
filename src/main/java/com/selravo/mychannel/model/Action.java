/*
 * Names two values, NEXT and PREV, carrying no further data.
 */
package com.selravo.mychannel.model;

public enum Action {
    NEXT, PREV
}
