/*
 * Stand-in for the database library's container of migrations (not rebuilt here): a type only, nothing
 * calls its members.
 */
package migration;

public class MigrationContainer {
}
