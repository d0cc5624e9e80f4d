/*
 * Holds queued commands in FIFO order, with the list guarded by a lock on itself. Callers append
 * batches and take commands one at a time with next, which also records the taken command as
 * current. Callers can also drop every pending command of one type. The busy flag is cleared here
 * only when the list becomes empty.
 */
package uk.vallaren.connect;

import java.util.ArrayList;

import uk.vallaren.connect.enums.R7CommandType;

public class CommandQueue {
    public QueuedCommand current = null;
    private ArrayList<QueuedCommand> queue = new ArrayList<>();
    public Boolean busy = false;

    /**
     * Returns null on an empty queue and then leaves current unchanged; taking the last command
     * clears busy while that command is still current.
     */
    public QueuedCommand next() {
        synchronized (queue) {
            QueuedCommand cmd = null;
            if (queue.size() > 0) {
                cmd = queue.get(0);
                queue.remove(0);
                current = cmd;
                if (queue.size() == 0) {
                    busy = false;
                }
            }
            return cmd;
        }
    }

    /**
     * A null batch is ignored.
     */
    public void addAll(ArrayList<QueuedCommand> ar) {
        if (ar != null) {
            synchronized (queue) {
                queue.addAll(ar);
            }
        }
    }

    public void removeByType(R7CommandType type) {
        synchronized (queue) {
            ArrayList<QueuedCommand> cmds = new ArrayList<>();
            for (QueuedCommand cmd : queue) {
                if (cmd.getType().equals(type)) {
                    cmds.add(cmd);
                }
            }
            queue.removeAll(cmds);
            // The flag is cleared after removal even if it was already false, for example when no
            // command matched.
            if (queue.size() == 0) {
                busy = false;
            }
        }
    }

    public int size() {
        synchronized (queue) {
            return queue.size();
        }
    }

    public String dump() {
        synchronized (queue) {
            StringBuilder s = new StringBuilder();
            s.append("SS: ");
            for (QueuedCommand cmd : queue) {
                s.append(HexUtils.toHexString(cmd.getAddressBytes()));
                s.append(" // ");
            }
            return s.toString();
        }
    }
}
