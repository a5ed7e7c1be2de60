package com.welvedor.dku.ui.components;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows a sequence of frames in turn, one every delay ms, while started. The frames are loaded
 * from the base URL plus each name, and the first one gives the size.
 */
public class Animator extends Canvas
{
	private Image[] frames;
	private int delay;
	private Image current;
	private volatile Thread thread;

	/**
	 * names must hold at least one entry, since the first frame gives the preferred size and
	 * starts the loop.
	 */
	public Animator(String baseURL, String[] names, int delay)
	{
		this.delay = delay;
		frames = new Image[names.length];
		MediaTracker tracker = new MediaTracker(this);
		try
		{
			for (int i = 0; i < names.length; i++)
			{
				// Plain concatenation, so baseURL must end with its own separator.
				frames[i] = Toolkit.getDefaultToolkit().getImage(new URL(baseURL + names[i]));
				tracker.addImage(frames[i], 0);
			}
			// Blocks until every frame has loaded or failed; an interrupt ends the wait early, and
			// the flag is set again.
			tracker.waitForID(0);
		}
		catch (MalformedURLException e)
		{
			throw new IllegalArgumentException(e);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(frames[0].getWidth(this), frames[0].getHeight(this));
	}

	/**
	 * Starts the animation from the first frame.
	 */
	public void start()
	{
		// A start while running replaces thread; the old loop sees thread != me and ends at its
		// next check.
		thread = new Thread(new Runnable()
		{
			public void run()
			{
				animate();
			}
		});
		thread.start();
	}

	/**
	 * Stops the animation and returns once it has shown its last frame, so a frame painted
	 * afterwards stays.
	 */
	public void stop()
	{
		Thread t = thread;
		// Cleared before the interrupt, so the loop also stops when the interrupt arrives outside
		// sleep.
		thread = null;
		if (t != null)
		{
			t.interrupt();
			try
			{
				// Returns only after the thread's last paintFrame, so no later frame overwrites
				// what the caller paints next.
				t.join();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	public void paintFrame(Image img)
	{
		current = img;
		repaint();
	}

	/* Frames cover the whole area, so there is no background to clear. */
	public void update(Graphics gc)
	{
		paint(gc);
	}

	public void paint(Graphics gc)
	{
		if (current != null)
		{
			gc.drawImage(current, 0, 0, this);
		}
	}

	/**
	 * Runs until start or stop replaces this thread.
	 */
	private void animate()
	{
		Thread me = Thread.currentThread();
		// thread is volatile, so this check sees start and stop made on other threads.
		for (int i = 0; thread == me; i = (i + 1) % frames.length)
		{
			paintFrame(frames[i]);
			try
			{
				Thread.sleep(delay);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
