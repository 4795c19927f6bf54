package com.cynedor.ui3;

public interface RecordSource
{
	public AppLocation lookup(String resourceName);
	public AppLocation getCurrent();
	public void refresh();
}
