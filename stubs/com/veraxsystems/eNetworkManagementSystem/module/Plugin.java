/* Stand-in for the host system's API, written from the calls of the Broadsoft Network Server module alone. */
package com.veraxsystems.eNetworkManagementSystem.module;

import java.io.Serializable;

public abstract class Plugin implements Serializable {

	private static final long serialVersionUID = 0;
	private static ICoreModule installCore;

	private final String name;
	private final String[] resources;
	private final ICoreModule coreReference;
	protected final PluginItemManager<ISensor> sensorManager = new PluginItemManager<ISensor>();
	protected final PluginItemManager<ICounter> counterManager = new PluginItemManager<ICounter>();

	/** The host's install step: the plug-in is bound to the core set by {@link #setInstallCore}. */
	protected Plugin() {
		this(null, null, null, null, null, null, installCore);
	}

	protected Plugin(String name, String description, String swf, String localeSwf, String icon, String smallIcon, ICoreModule coreReference) {
		this.name = name;
		this.resources = new String[] { swf, localeSwf, icon, smallIcon };
		this.coreReference = coreReference;
	}

	public static void setInstallCore(ICoreModule core) {
		installCore = core;
	}

	public ICoreModule getCoreReference() {
		return coreReference;
	}

	public String getPluginName() {
		return name;
	}

	/** The screen, locale and icon files the host's console loads from the plug-in's jar. */
	public String[] getResourceNames() {
		return resources;
	}

	public PluginItemManager<ISensor> getSensorManager() {
		return sensorManager;
	}

	public PluginItemManager<ICounter> getCounterManager() {
		return counterManager;
	}

	public abstract void initializeSensors();

	public abstract void initializeCounters();

	public abstract void initializeSchema();
}
