/*
 * Keeps an ordered list of channel and density pairs, at most one pair per channel, with each
 * density clamped into 0 to 100 when its pair is built. Callers add pairs, then read them back by
 * position using count() with getChannel and getDensity.
 */
package onyx.core.source.colormanagement;

import java.util.ArrayList;

public class FloodFillSettings {

	
	private ArrayList<FloodFillPair> settings;
	
	public FloodFillSettings() {
		settings = new ArrayList<FloodFillPair>();
	}
	
	/**
	 * If a pair for this channel already exists, nothing is added and false is returned, so the
	 * first density given for a channel is kept.
	 */
	public boolean addFloodFillPair(int channel, double density)
	{
		FloodFillPair pair = new FloodFillPair(channel, density);
		for(int i=0;i<settings.size();i++)
		{
			if(settings.get(i).getChannel() == channel)
				return false;
		}
		settings.add(pair);
		return true;
	}
	
	public void reset()
	{
		settings.clear();
	}
	
	public int count()
	{
		return settings.size();
	}
	
	/**
	 * An index at or beyond count() yields -1 instead of an exception; getDensity does the same.
	 */
	public int getChannel(int index)
	{
		if(index < settings.size())
			return settings.get(index).getChannel();
		return -1;
	}
	
	public double getDensity(int index)
	{
		if(index < settings.size())
			return settings.get(index).getDensity();
		return -1.;
	}
	
	private class FloodFillPair {
		private int channel;
		private double density;
		
		public FloodFillPair(int channel, double density) {
			super();
			this.channel = channel;
			this.density = density;
			
			// For example, 150 is stored as 100 and -5 as 0, while 42.5 is kept as given.
			if(this.density > 100)
				this.density = 100;
			else if(this.density < 0)
				this.density = 0;
		}

		public int getChannel() {
			return channel;
		}

		public double getDensity() {
			return density;
		}
		
	}

}
