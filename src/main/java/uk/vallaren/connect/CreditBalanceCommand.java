/*
 * A payload command with an empty body whose type is the credit balance request.
 */
package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7CommandType;

/**
 * Asks for the credit balance by satellite.
 */
public class CreditBalanceCommand extends SendPayloadCommand {
    public CreditBalanceCommand(long address, short flags, short messageId) {
        super(address, flags, messageId, new byte[0]);
        // Set after the superclass constructor; the payload and its segments are then rebuilt in
        // that order.
        type = R7CommandType.R7CommandTypeCreditBalance;
        data = buildPayload();
        segments = splitIntoChunks();
    }
}
