package com.draviria.el;

/**
 * The device the engine runs on, held in SharedConfig.device.
 */
public abstract class BaseDevice {
}
