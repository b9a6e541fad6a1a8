/*
 * Plain carrier for one bus message: an int type code plus an untyped payload.
 */
package com.selviro.fulunheadset.other.event;

public class MessageEvent {
    public int type;
    public Object data;

    public MessageEvent(int type,Object data){
        this.type=type;
        this.data=data;
    }
}
