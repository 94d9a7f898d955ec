/*
 * Runnable that, when run, calls the owner's unhighlight with the index fixed at construction,
 * then ADD_Chalao_Counter on owner.meraAD.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

public final class DelayedRunnable implements Runnable {
    private final FooterPanel owner;
    private final int index;

    public DelayedRunnable(FooterPanel owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        owner.unhighlight(this.index);
        owner.meraAD.ADD_Chalao_Counter();
    }
}
