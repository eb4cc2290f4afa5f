package com.dramenex.truenas.vcp.service;

/**
 * Services that the plug-in's views read vCenter through.
 */
public interface UIService {
}
