/*
 * Callbacks telling a listener whether a DAO's load succeeded or failed, each given that DAO.
 */
package com.calrator.net.base;

/**
 * 所有DAO操作的监听接口
 */
public interface BaseDAOListener {

	public void onDataLoaded(BaseDAO dao);

	public void onDataFailed(BaseDAO dao);

}
