package com.ixtatec.game.example;

/** Abstract layer for the platform request implementation. */
public abstract class PlatformRequestHandler
  extends InputHandlerExtensions
{
  
}
