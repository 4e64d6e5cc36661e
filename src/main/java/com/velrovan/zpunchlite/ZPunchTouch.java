package com.velrovan.zpunchlite;

import android.view.MotionEvent;

/**
 * Tracks pointers by id. Every per-id array has 10 slots, so count must stay at 10 or below.
 * Besides raw positions it keeps an absolute position: drag beyond a dead zone of threshold,
 * accumulated across presses.
 */
class ZPunchTouch
{
	public int count = 10;													/// max num of pointers

	public int down = 0;													/// num of pointers down
	public boolean[]  isdown = { false, false, false, false, false, false, false, false, false, false };
	public boolean[]  isup = { false, false, false, false, false, false, false, false, false, false };
	public float[] xdown = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };				/// coord x first pointer press
	public float[] ydown = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };				/// coord y first pointer press
	public float[] x = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };					/// coord x of last pointer
	public float[] y = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };					/// coord y of last pointer
	public float[] p = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };					/// pressure of last pointer
	public float[] s = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };					/// size of last pointer
	public long[] t = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };						/// timestamp of last event for pointers

	public float[] xref = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };				/// reference for absolute coord x
	public float[] yref = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };				/// reference for absolute coord y
	
	public float[] xabs = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };				/// absolute registration of relative coordinate x
	public float[] yabs = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };				/// absolute registration of relative coordinate y

	/**
	 * Example with threshold 20 and xref 0: dragging from x 100 to 150 gives xabs 30, and to 110
	 * gives 0. On release the same excess is added to xref, so the next press continues from
	 * there.
	 */
	public float threshold = 20.f;											/// correction for absolute coordinate thresholds

	public ZPunchTouchReceiver receiver = null;
	public ZPunchTouchReceiverEx receiverex = null;

	public ZPunchTouch()
	{
		super();
	}
	
	/**
	 * Replays the batched history first and then the current sample, so state ends at the latest
	 * values. The action is applied next, then receivers are notified. Always returns true.
	 */
	public boolean onTouchEvent(MotionEvent ev)
	{
		int historySize = ev.getHistorySize();
		int pointerCount = ev.getPointerCount();

		for (int h = 0; h < historySize; h++)
		{
			for (int p = 0; p < pointerCount; p++)
			{
				int id = ev.getPointerId(p);
				// Ids outside 0..count-1 are ignored so they never index past the arrays.
				if ((id < 0)||(id >= count)) continue;

				x[id] = ev.getHistoricalX(p, h);
				y[id] = ev.getHistoricalY(p, h);
				this.p[id] = ev.getHistoricalPressure(p, h);
				s[id] = ev.getHistoricalSize(p, h);
				t[id] = ev.getHistoricalEventTime(h);

				// Absolute positions change only while the pointer is down.
				if (isdown[id])
				{
					if (x[id] - xdown[id] > threshold)
					{
						xabs[id] = xref[id] + x[id] - xdown[id] - threshold;
					}
					else if (x[id] - xdown[id] < -threshold)
					{
						xabs[id] = xref[id] + x[id] - xdown[id] + threshold;
					}
					else
					{
						xabs[id] = xref[id];
					}

					if (y[id] - ydown[id] > threshold)
					{
						yabs[id] = yref[id] + y[id] - ydown[id] - threshold;
					}
					else if (y[id] - ydown[id] < -threshold)
					{
						yabs[id] = yref[id] + y[id] - ydown[id] + threshold;
					}
					else
					{
						yabs[id] = yref[id];
					}
				}
			}
		}

		{
			for (int p = 0; p < pointerCount; p++)
			{
				int id = ev.getPointerId(p);
				if ((id < 0)||(id >= count)) continue;

				x[id] = ev.getX(p);
				y[id] = ev.getY(p);
				this.p[id] = ev.getPressure(p);
				s[id] = ev.getSize(p);
				t[id] = ev.getEventTime();

				if (isdown[id])
				{
					if (x[id] - xdown[id] > threshold)
					{
						xabs[id] = xref[id] + x[id] - xdown[id] - threshold;
					}
					else if (x[id] - xdown[id] < -threshold)
					{
						xabs[id] = xref[id] + x[id] - xdown[id] + threshold;
					}
					else
					{
						xabs[id] = xref[id];
					}
					
					if (y[id] - ydown[id] > threshold)
					{
						yabs[id] = yref[id] + y[id] - ydown[id] - threshold;
					}
					else if (y[id] - ydown[id] < -threshold)
					{
						yabs[id] = yref[id] + y[id] - ydown[id] + threshold;
					}
					else
					{
						yabs[id] = yref[id];
					}
				}
			}
		}

		// For pointer down and up actions the action bits carry a pointer index; other actions
		// yield 0.
		int actionMask = ev.getAction() & MotionEvent.ACTION_MASK;
		int actionIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int actionId = ev.getPointerId(actionIndex);
		// As in the loops above, an id outside 0..count-1 is ignored, so it never indexes past the
		// arrays.
		if ((actionId < 0)||(actionId >= count)) actionMask = -1;

		switch (actionMask)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// detect ACTION_DOWN
				down = 1;

				// remember where the pointer went down
				isdown[actionId] = true;
				// x was just updated from the current sample, so the press point is this event's
				// position.
				xdown[actionId] = x[actionId];
				ydown[actionId] = y[actionId];

				break;
			}
			case MotionEvent.ACTION_UP:
			{
				// detect ACTION_UP
				down = 0;

				// fold the drag beyond the threshold into the reference
				if (isdown[actionId])
				{
					isdown[actionId] = false;
	
					if (x[actionId] - xdown[actionId] > threshold)
					{
						xref[actionId] += x[actionId] - xdown[actionId] - threshold;
					}
					else if (x[actionId] - xdown[actionId] < -threshold)
					{
						xref[actionId] += x[actionId] - xdown[actionId] + threshold;
					}

					if (y[actionId] - ydown[actionId] > threshold)
					{
						yref[actionId] += y[actionId] - ydown[actionId] - threshold;
					}
					else if (y[actionId] - ydown[actionId] < -threshold)
					{
						yref[actionId] += y[actionId] - ydown[actionId] + threshold;
					}
	
					isup[actionId] = true;
				}

				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// detect ACTION_POINTER_DOWN
				down++;

				// remember where the pointer went down
				isdown[actionId] = true;
				xdown[actionId] = x[actionId];
				ydown[actionId] = y[actionId];

				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
			{
				// detect ACTION_POINTER_UP
				down--;

				// fold the drag beyond the threshold into the reference
				if (isdown[actionId])
				{
					isdown[actionId] = false;
	
					if (x[actionId] - xdown[actionId] > threshold)
					{
						xref[actionId] += x[actionId] - xdown[actionId] - threshold;
					}
					else if (x[actionId] - xdown[actionId] < -threshold)
					{
						xref[actionId] += x[actionId] - xdown[actionId] + threshold;
					}

					if (y[actionId] - ydown[actionId] > threshold)
					{
						yref[actionId] += y[actionId] - ydown[actionId] - threshold;
					}
					else if (y[actionId] - ydown[actionId] < -threshold)
					{
						yref[actionId] += y[actionId] - ydown[actionId] + threshold;
					}
	
					isup[actionId] = true;
				}

				break;
			}
			case MotionEvent.ACTION_CANCEL:
			{
				// the gesture was taken away, so no pointer stays down
				down = 0;
				for (int id = 0; id < count; id++) isdown[id] = false;

				break;
			}
			default:
			{
				break;
			}
		}

		// The count is recomputed from isdown and shadows the down field, so the two can differ.
		if (receiver != null)
		{
			// calculate number of pointers currently down
			int down = 0;
			// Start and end are called on every event, even with no pointer down. Pointers
			// released in this event are already cleared, so they are not reported.
			for (int id = 0; id < count; id++)
			{
				if (isdown[id]) down++;
			}

			receiver.onStartAxisUpdate(down);
			if (down > 0)
			{
				for (int id = 0; id < count; id++)
				{
					if (isdown[id]) receiver.onAxisUpdate(id, isdown[id], x[id], y[id], xabs[id], yabs[id]);
				}
			}
			receiver.onEndAxisUpdate(down);
		}

		if (receiverex != null)
		{
			// calculate number of pointers currently down
			int down = 0;
			for (int id = 0; id < count; id++)
			{
				if (isdown[id]) down++;
			}

			receiverex.onStartAxisUpdateEx(down, this);
			if (down > 0)
			{
				for (int id = 0; id < count; id++)
				{
					if (isdown[id]) receiverex.onAxisUpdateEx(id, this);
				}
			}
			receiverex.onEndAxisUpdateEx(down, this);
		}
		
		boolean result = true;

		return result;
	}
}
