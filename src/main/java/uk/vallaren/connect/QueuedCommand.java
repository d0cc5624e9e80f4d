package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7CommandType;

/**
 * One 20-byte chunk of a command as the transfer queue holds it, with its place among the
 * command's chunks.
 */
public class QueuedCommand {
    private final Command command;
    private final byte[] data;
    private final int segmentNumber;
    private final int segmentCount;
    private final boolean awaitsReply;

    QueuedCommand(Command command, byte[] data, int segmentNumber, int segmentCount, boolean awaitsReply) {
        this.command = command;
        this.data = data;
        this.segmentNumber = segmentNumber;
        this.segmentCount = segmentCount;
        this.awaitsReply = awaitsReply;
    }

    public R7CommandType getType() {
        return command.getType();
    }

    public byte[] getAddressBytes() {
        return command.getAddressBytes();
    }

    public short getMessageId() {
        return command.getMessageId();
    }

    public byte[] getData() {
        return data;
    }

    public int getSegmentNumber() {
        return segmentNumber;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    /**
     * True for the last chunk of a file segment: the device answers it before the next is sent.
     */
    public boolean getSegments() {
        return awaitsReply;
    }
}
