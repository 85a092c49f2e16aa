/*
 * Bundles the settings for opening a SQLite database (context, name, open-helper factory,
 * migrations, two executors and two flags) into one immutable object; each public final field is
 * set once by the constructor and is then read directly by callers.
 */
package app.config;

import migration.MigrationContainer;
import sqlite.SqliteOpenHelperFactory;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class DbConfig {
    public final SqliteOpenHelperFactory openHelperFactory;
    public final Context context;
    public final String name;
    public final MigrationContainer migrationContainer;
    public final boolean allowMainThreadQueries;
    public final boolean multiInstanceInvalidation;
    public final Executor transactionExecutor;
    public final Executor queryExecutor;

    // list, flag and value are accepted but not stored.
    public DbConfig(
            Context context,
            String name,
            SqliteOpenHelperFactory sqliteOpenHelperFactory,
            MigrationContainer migrationContainer,
            ArrayList list,
            boolean flag,
            int value,
            Executor queryExecutor,
            Executor transactionExecutor,
            boolean multiInstanceInvalidation,
            boolean allowMainThreadQueries) {
        // The factory parameter is stored under the shorter field name openHelperFactory.
        this.openHelperFactory = sqliteOpenHelperFactory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
        // Both executors share the type Executor, so a call that passes them in swapped order
        // still compiles; callers must keep queryExecutor before transactionExecutor.
        this.queryExecutor = queryExecutor;
        this.transactionExecutor = transactionExecutor;
        // In the parameter list, multiInstanceInvalidation comes before allowMainThreadQueries,
        // the reverse of the field order, so positional booleans must follow the constructor
        // order.
        this.multiInstanceInvalidation = multiInstanceInvalidation;
        this.allowMainThreadQueries = allowMainThreadQueries;
    }
}
