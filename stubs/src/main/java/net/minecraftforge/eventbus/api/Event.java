// Stand-in for Forge's Event: a posted event that a listener may cancel.
package net.minecraftforge.eventbus.api;

public class Event {

    private boolean canceled;

    public void setCanceled(boolean cancel) {
        canceled = cancel;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
