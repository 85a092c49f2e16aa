/*
 * Stand-in for the database library's SQLite open helper factory (not rebuilt here): a type only, nothing
 * calls its members.
 */
package sqlite;

public class SqliteOpenHelperFactory {
}
