package uk.vallaren.connect;

import java.util.ArrayList;

/**
 * Queues a command's chunks for the device and starts sending them. In a file transfer a null
 * entry closes each segment, whose last chunk then waits for the device's answer.
 */
class SendCommandTask implements Runnable {
    final ConnectComms comms;
    final Command command;

    SendCommandTask(ConnectComms comms, Command command) {
        this.comms = comms;
        this.command = command;
    }

    @Override
    public void run() {
        if (comms.transferQueue == null) {
            comms.notifyNotConnected();
            return;
        }
        ArrayList<byte[]> segments = command.getSegments();
        int count = 0;
        for (byte[] segment : segments) {
            if (segment != null) count++;
        }
        ArrayList<QueuedCommand> chunks = new ArrayList<>();
        int number = 0;
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i) == null) continue;
            number++;
            boolean closesSegment = i + 1 < segments.size() && segments.get(i + 1) == null;
            chunks.add(new QueuedCommand(command, segments.get(i), number, count, closesSegment));
        }
        comms.transferQueue.addAll(chunks);
        comms.pumpTransferQueue();
    }
}
