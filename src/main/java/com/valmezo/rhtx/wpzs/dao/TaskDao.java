/*
 * Declares task storage operations: insert, query as string maps, update by id and delete by id.
 */
package com.valmezo.rhtx.wpzs.dao;

import com.valmezo.rhtx.wpzs.bean.AssignmentInfo;

import java.util.List;
import java.util.Map;

public interface TaskDao {
	public void insertTask(AssignmentInfo assignmentInfo);
	
	public List<Map<String, String>> queryTask();
	
	public void updateTask(String id,AssignmentInfo assignmentInfo);
	
	public void deleteTask(String id);

}
