/*
 * Groups fixed values for the analytics package: its package name, a log tag, and the schema of a
 * payload database table. The table's version, name, column names and SQL column types are nested
 * by table and field so that callers can build statements from them.
 */
package com.teltevik.analytics;

public class Constants {
    /**
     * Taken from this class's package, "com.teltevik.analytics", so it follows a package rename.
     */
    public static final String PACKAGE_NAME = Constants.class.getPackage().getName();

    public static final String TAG = "analytics";

    public static class Database {
        public static final int VERSION = 3;

        public static class AirbreakPayloadTable {
            public static class Fields {
                public static class Payload {
                    public static final String NAME = "payload";
                    public static final String TYPE = " TEXT";
                }

                public static class Id {
                    public static final String NAME = "id";
                    public static final String TYPE = "INTEGER PRIMARY KEY AUTOINCREMENT";
                }
            }

            public static final String NAME = "airbreak_payload_table";
            /**
             * Lists the column names in the order id, payload. They come from the same Fields
             * constants used for each column, so the two cannot drift apart.
             */
            public static final String[] FIELD_NAMES = new String[]
                    {Fields.Id.NAME
                            , Fields.Payload.NAME
                    };
        }
    }
}
