/*
 * Names a data store; the class holds nothing but that name.
 */
package datastore

class DataStoreConfig(val name: String)
