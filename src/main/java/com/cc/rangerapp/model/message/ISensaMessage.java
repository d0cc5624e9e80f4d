package com.cc.rangerapp.model.message;

import com.cc.rangerapp.messageformat.sem.MessageFormat;

/**
 * A stored message that can be sent: its form on the wire.
 */
public interface ISensaMessage {

    MessageFormat toJson();
}
