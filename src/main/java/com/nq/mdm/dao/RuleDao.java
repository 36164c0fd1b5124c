/*
 * Declares storage for ViolationModel records, loadable whole, by type, by group or as a
 * start-to-end range, with lookup by id and type.
 */
package com.nq.mdm.dao;

import com.nq.mdm.model.ViolationModel;

import java.util.List;

public interface RuleDao {

  List loadAll();

  List loadByType(int tp);

  List loadRange(int start, int endIndex);

  int insert(ViolationModel csm);

  void clear();

  List loadByGroup(int grpId);

  boolean delete(int rid);

  ViolationModel find(int rid, int tp);

  void close();
}
