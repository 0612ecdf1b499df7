/*
 * Background thread that hands the current pending code to a Listener and then sleeps delay
 * milliseconds, over and over, spinning on yield while pending is 0 or hold is set. Delivery does
 * not clear pending, so the same code repeats until setPending or clearPending changes it.
 */
package hermes;

public class Pump extends Thread
{
	private final Listener listener;

	private volatile boolean stopped = false;
	public int delay = 1;
	public volatile int pending = 0;
	public boolean ready = false;
	public volatile boolean hold = false;

	public Pump(Listener l)
	{
		listener = l;
	}

	public void disable()
	{
		stopped = true;
	}

	public void enable()
	{
		stopped = false;
	}

	public int getPending()
	{
		return(pending);
	}

	public void setDelay(int d)
	{
		delay = d;
	}

	public void setPending(int p)
	{
		pending = p;
	}

	public void clearPending(int p)
	{
		if(p == pending)
			pending = 0;
	}

	public void run()
	{
		while(!stopped)
		{
			while(((pending == 0) && (!stopped)) || (hold == true))
				Thread.yield();

			if(!stopped)
				listener.accept(pending);
			try
			{
				Thread.sleep(delay);
			}
			catch(InterruptedException e)
			{
			}

		}

	}
}
