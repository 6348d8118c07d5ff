package com.vallenex.android;

/**
 * Base of the session's data managers: the session makes one for each feature of the logged-in
 * customer (ItvObjectType.getDefaultDataManager picks among them).
 */
public class AbsDataManager {
}
