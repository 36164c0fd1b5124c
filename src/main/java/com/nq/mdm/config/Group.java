/*
 * Mutable holder pairing a name with a raw, untyped item list.
 */
package com.nq.mdm.config;

import java.util.ArrayList;
import java.util.List;

public final class Group {
  public String name;
  public List items = new ArrayList();
}
