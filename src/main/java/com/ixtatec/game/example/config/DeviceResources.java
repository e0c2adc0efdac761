package com.ixtatec.game.example.config;

import com.ixtatec.game.example.config.profiles.TouchLargeHeapLargeJarLargeScreenHighPerformanceResources;

/**
 * Resources of a group of devices sharing the same settings.
 */
public final class DeviceResources
  extends TouchLargeHeapLargeJarLargeScreenHighPerformanceResources
{
  /**
   * One comma-separated string holding six MP3 paths.
   */
  public static final String SOUND_PATHS = "iphone_mp3/intro.mp3,iphone_mp3/modelwalk.mp3,iphone_mp3/moneydream.mp3,iphone_mp3/ring.mp3,iphone_mp3/takeittothebank.mp3,iphone_mp3/groove.mp3";
  
  /**
   * Never instantiated. Only the constants are used.
   */
  private DeviceResources() {}
}
