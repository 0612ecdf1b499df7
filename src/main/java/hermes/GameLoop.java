package hermes;

import com.nokia.mid.ui.FullCanvas;

/*
*
* class GameLoop
*
* thread for running the game loop
*
*/
public class GameLoop implements Runnable {

	FullCanvas canvas;
	public int delayMs = 100;
	public volatile boolean paused = false;
	/** constructor */
	public GameLoop(FullCanvas canvas, int delayMs) {
		this.canvas = canvas;
		this.delayMs = delayMs;
	}
	/** the thread's main loop */
	public void run() {

		while (true) {
			// This busy-yields while paused, and no repaint runs then.
			while (paused) {
				Thread.yield();
			}
			canvas.repaint();
			// repaint only queues a paint. A collection then runs every frame before the delayMs
			// sleep.
			System.gc();
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException ie) {
			}
		}
	}
} /* end class GameLoop */
