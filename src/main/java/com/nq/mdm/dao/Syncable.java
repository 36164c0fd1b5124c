/*
 * Declares a two-call lifecycle of start and stop.
 */
package com.nq.mdm.dao;

public interface Syncable {

  void start();

  void stop();
}
