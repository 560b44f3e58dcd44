/*
 * Tracks byte progress for one named transmission and the time it first completed.
 */
package com.gardarix.itech.pt.gui.widget;

import java.util.Date;

class TransmissionItem
{
	private String name;
	private long size;
	private long transmitted;
	private Date finishedDate;
	public TransmissionItem(String name, long size)
	{
		this.name = name;
		this.size = size;
		this.transmitted = 0l;
	}
	
	/**
	 * Overshoot is clamped: size 3000, transmitted 2990, add 20 gives 3000, not 3010. finishedDate
	 * is set only on the first call that reaches size; later calls keep it.
	 */
	public void addTransmitted(long add)
	{
		this.transmitted += add;
		
		if (transmitted >= size)
		{
			transmitted = size;
			if (finishedDate == null)
			{
				finishedDate = new Date();
			}
		}
	}

	public Date getFinishedDate()
	{
		return finishedDate;
	}

	public String getName()
	{
		return name;
	}
	
	public long getSize()
	{
		return size;
	}
	public long getTransmitted()
	{
		return transmitted;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("TransmissionItem[");
		sb.append("name: ");
		sb.append(name);
		sb.append(", size: ");
		sb.append(size);
		sb.append(", transmitted: ");
		sb.append(transmitted);
		sb.append("]");
		return sb.toString();
	}
}
