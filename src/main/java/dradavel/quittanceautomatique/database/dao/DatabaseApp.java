/*
 * Declares the app's Room database: one process-wide instance backed by the file Database.db, plus
 * abstract accessors that hand out each DAO. Schema changes form a chain of Migration objects,
 * each moving the version up by exactly one step from 22 to 55. getInstance registers every step
 * so Room can run, in order, the steps between the version on disk and the version it expects. The
 * instance field and its lock are shared by all callers, so the first call decides how the
 * database is built and every later call returns that same object.
 */
package dradavel.quittanceautomatique.database.dao;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Locale;

/**
 * Define Room Database                   <br>
 * The database is defined here with all its MIGRATIONS                 <br>
 */
public abstract class DatabaseApp extends RoomDatabase {

    /**
     * Built on the first getInstance call and written only inside the synchronized block on lock.
     */
    private static DatabaseApp instance;
    /**
     * Private monitor for getInstance; being private, only this class can hold it while the
     * database is being created.
     */
    private static final Object lock = new Object();

    /**
     * Adds the Abonnement table keyed by type; IF NOT EXISTS leaves an existing table untouched
     * instead of making the step fail.
     */
    static final Migration MIGRATION_22_23 = new Migration(22, 23) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Abonnement` (`endTimestampMS` long, `type` varchar(255) NOT NULL, PRIMARY KEY(`type`))");
        }
    };

    /**
     * SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, so the three
     * NOT NULL columns get DEFAULT 0 and every existing Expense row receives 0; subType is
     * nullable and starts as NULL.
     */
    static final Migration MIGRATION_23_24 = new Migration(23, 24) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Expense ADD COLUMN 'subType' TEXT");
            database.execSQL("ALTER TABLE Expense ADD COLUMN 'dateStart' INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE Expense ADD COLUMN 'dateEnd' INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE Expense ADD COLUMN 'facturation' INTEGER DEFAULT 0 NOT NULL");
        }
    };

    /**
     * Through the defaults, existing Bien rows get typeBien 0 and surface 0.0, and existing
     * Location rows get caution 0.0.
     */
    static final Migration MIGRATION_24_25 = new Migration(24, 25) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Bien ADD COLUMN 'typeBien' INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE Bien ADD COLUMN 'surface' REAL DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE Location ADD COLUMN 'caution' REAL DEFAULT 0 NOT NULL");
        }
    };

    /**
     * Adds the same organismeName/organismeValue pair to both Income and Location; on existing
     * rows the name starts as NULL and the value as 0.
     */
    static final Migration MIGRATION_25_26 = new Migration(25, 26) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Income ADD COLUMN 'organismeName' TEXT");
            database.execSQL("ALTER TABLE Income ADD COLUMN 'organismeValue' REAL DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE Location ADD COLUMN 'organismeName' TEXT");
            database.execSQL("ALTER TABLE Location ADD COLUMN 'organismeValue' REAL DEFAULT 0 NOT NULL");
        }
    };

    /**
     * Creates RecurrentExpense; because recurrentExpenseId is declared INTEGER and named in
     * PRIMARY KEY, SQLite makes it an alias of the rowid.
     */
    static final Migration MIGRATION_26_27 = new Migration(26, 27) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `RecurrentExpense` (`recurrentExpenseId` INTEGER NOT NULL," +
                    "`monthPeriodicity` INTEGER NOT NULL,`dayDue` INTEGER NOT NULL," +
                    "`description` TEXT,`bienId` TEXT,`type` TEXT,`subType` TEXT,`facturation` INTEGER NOT NULL," +
                    "`value` REAL NOT NULL,`imputabilite` TEXT,PRIMARY KEY(`recurrentExpenseId`))");
        }
    };

    /**
     * dateStart is NOT NULL, so rows created before this step hold 0.
     */
    static final Migration MIGRATION_27_28 = new Migration(27, 28) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE RecurrentExpense ADD COLUMN 'dateStart' INTEGER DEFAULT 0 NOT NULL");
        }
    };

    /**
     * Creates Proprietaire keyed by proprietaireId; Bien receives its proprietaireId column in the
     * next step.
     */
    static final Migration MIGRATION_28_29 = new Migration(28, 29) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Proprietaire` (`proprietaireId` INTEGER NOT NULL," +
                    "`fullName` TEXT,`address` TEXT,`phoneNumber` TEXT,`emailAddress` TEXT," +
                    "PRIMARY KEY(`proprietaireId`))");
        }
    };

    /**
     * Every existing Bien row gets proprietaireId 200 from the default, and SQLite does not check
     * that value against Proprietaire because the column declares no foreign key.
     */
    static final Migration MIGRATION_29_30 = new Migration(29, 30) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Bien ADD COLUMN 'proprietaireId' INTEGER DEFAULT 200 NOT NULL");
        }
    };

    /**
     * Existing Location rows get tva 0.0.
     */
    static final Migration MIGRATION_30_31 = new Migration(30, 31) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Location ADD COLUMN 'tva' REAL DEFAULT 0 NOT NULL");
        }
    };

    /**
     * dateCreated and dateUpdated are NOT NULL with no default, so every insert into Document must
     * supply both.
     */
    static final Migration MIGRATION_31_32 = new Migration(31, 32) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Document` (`documentId` INTEGER NOT NULL," +
                    "`description` TEXT,`idBien` TEXT,`subId` TEXT,`dateCreated` INTEGER NOT NULL,`dateUpdated` INTEGER NOT NULL," +
                    "PRIMARY KEY(`documentId`))");
        }
    };

    /**
     * Creates two tables in one step; Piece has the columns pieceId, description, idBien and type
     * that PieceDao_Impl reads and writes.
     */
    static final Migration MIGRATION_32_33 = new Migration(32, 33) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Piece` (`pieceId` INTEGER NOT NULL," +
                    "`description` TEXT,`idBien` TEXT,`type` TEXT," +
                    "PRIMARY KEY(`pieceId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `Equipement` (`equipementId` INTEGER NOT NULL," +
                    "`idBien` TEXT,`type` TEXT," +
                    "PRIMARY KEY(`equipementId`))");
        }
    };

    /**
     * Equipement was created in the previous step without description; this step adds it as
     * nullable TEXT.
     */
    static final Migration MIGRATION_33_34 = new Migration(33, 34) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Equipement ADD COLUMN 'description' TEXT");
        }
    };

    /**
     * Creates NewsFeed keyed by id, with nullable feedURL and title.
     */
    static final Migration MIGRATION_34_35 = new Migration(34, 35) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `NewsFeed` (`id` INTEGER NOT NULL," +
                    "`feedURL` TEXT,`title` TEXT," +
                    "PRIMARY KEY(`id`))");
        }
    };

    /**
     * Existing Expense rows hold 0 in addToQuittance.
     */
    static final Migration MIGRATION_35_36 = new Migration(35, 36) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Expense ADD COLUMN 'addToQuittance' INTEGER DEFAULT 0 NOT NULL");
        }
    };

    /**
     * Existing Income rows get modePaiement 0 and commentaires NULL.
     */
    static final Migration MIGRATION_36_37 = new Migration(36, 37) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Income ADD COLUMN 'modePaiement' INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE Income ADD COLUMN 'commentaires' TEXT");
        }
    };


    /**
     * Rewrites four French Expense type values into English ones; no schema change.
     */
    static final Migration MIGRATION_37_38 = new Migration(37, 38) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // getDisplayLanguage() names the language in the default locale's own language, so
            // en_US gives "English" and the updates run, while fr_FR gives "français" and nothing
            // changes; the contains check is case-sensitive, and only rows whose type equals a
            // WHERE string exactly are touched.
            if (Locale.getDefault().getDisplayLanguage().contains("En")) {
                database.execSQL("UPDATE Expense SET type = 'tax' WHERE type = 'impôts'");
                database.execSQL("UPDATE Expense SET type = 'work (maintenance, landscapping, ...)' WHERE type = 'travaux'");
                database.execSQL("UPDATE Expense SET type = 'other' WHERE type = 'autre'");
                database.execSQL("UPDATE Expense SET type = 'loan' WHERE type = 'prêt'");
            }
        }
    };

    /**
     * Repeats the locale-gated rewrite and then adds dateEnd; rows already rewritten no longer
     * match the French values, so the updates change only rows still holding them, and the ALTER
     * runs under any locale.
     */
    static final Migration MIGRATION_38_39 = new Migration(38, 39) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            if (Locale.getDefault().getDisplayLanguage().contains("En")) {
                database.execSQL("UPDATE Expense SET type = 'tax' WHERE type = 'impôts'");
                database.execSQL("UPDATE Expense SET type = 'work (maintenance, landscapping, ...)' WHERE type = 'travaux'");
                database.execSQL("UPDATE Expense SET type = 'other' WHERE type = 'autre'");
                database.execSQL("UPDATE Expense SET type = 'loan' WHERE type = 'prêt'");
            }
            database.execSQL("ALTER TABLE RecurrentExpense ADD COLUMN 'dateEnd' INTEGER DEFAULT 0 NOT NULL");
        }
    };

    /**
     * idLocation is NOT NULL with default 0, so an insert into Colocataire that omits it stores 0.
     */
    static final Migration MIGRATION_39_40 = new Migration(39, 40) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Colocataire` (`id` INTEGER NOT NULL," +
                    "`locataireName` TEXT,`locataireEmail` TEXT,`locatairePhone` TEXT," +
                    "`idLocation` INTEGER DEFAULT 0 NOT NULL,PRIMARY KEY(`id`))");
        }
    };

    /**
     * Creates GroupBien and gives every existing Bien row groupId 0 through the default.
     */
    static final Migration MIGRATION_40_41 = new Migration(40, 41) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `GroupBien` (`id` INTEGER NOT NULL," +
                    "`description` TEXT,PRIMARY KEY(`id`))");

            database.execSQL("ALTER TABLE Bien ADD COLUMN 'groupId' INTEGER DEFAULT 0 NOT NULL");
        }
    };

    /**
     * Four nullable TEXT columns, NULL on existing Bien rows.
     */
    static final Migration MIGRATION_41_42 = new Migration(41, 42) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Bien ADD COLUMN 'chauffageType' TEXT");
            database.execSQL("ALTER TABLE Bien ADD COLUMN 'chauffageSysteme' TEXT");
            database.execSQL("ALTER TABLE Bien ADD COLUMN 'eauType' TEXT");
            database.execSQL("ALTER TABLE Bien ADD COLUMN 'eauSysteme' TEXT");
        }
    };

    /**
     * Artisan has the same column layout as Proprietaire from the 28 to 29 step, under its own key
     * artisanId.
     */
    static final Migration MIGRATION_42_43 = new Migration(42, 43) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Artisan` (`artisanId` INTEGER NOT NULL," +
                    "`fullName` TEXT,`address` TEXT,`phoneNumber` TEXT,`emailAddress` TEXT," +
                    "PRIMARY KEY(`artisanId`))");
        }
    };

    /**
     * montant and artisanId are NOT NULL with no default, so each insert into Travaux must provide
     * them.
     */
    static final Migration MIGRATION_43_44 = new Migration(43, 44) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Travaux` (`travauxId` INTEGER NOT NULL," +
                    "`name` TEXT,`description` TEXT,`status` TEXT," +
                    "`montant` REAL NOT NULL,`artisanId` INTEGER NOT NULL,`bienId` TEXT," +
                    "PRIMARY KEY(`travauxId`))");
        }
    };

    /**
     * The addToQuittance column that Expense received in the 35 to 36 step, now on
     * RecurrentExpense, with 0 on existing rows.
     */
    static final Migration MIGRATION_44_45 = new Migration(44, 45) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE RecurrentExpense ADD COLUMN 'addToQuittance' INTEGER DEFAULT 0 NOT NULL");
        }
    };

    /**
     * periodicite is nullable, so existing Location rows hold NULL.
     */
    static final Migration MIGRATION_45_46 = new Migration(45, 46) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Location ADD COLUMN 'periodicite' TEXT");
        }
    };

    /**
     * proprietaireWebId and bienWebId both start at 0 on existing rows.
     */
    static final Migration MIGRATION_46_47 = new Migration(46, 47) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Proprietaire ADD COLUMN `proprietaireWebId` INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE Bien ADD COLUMN `bienWebId` INTEGER DEFAULT 0 NOT NULL");
        }
    };

    /**
     * locationWebId and tenantWebId both start at 0 on existing Location rows.
     */
    static final Migration MIGRATION_47_48 = new Migration(47, 48) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Location ADD COLUMN `locationWebId` INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE Location ADD COLUMN `tenantWebId` INTEGER DEFAULT 0 NOT NULL");
        }
    };

    /**
     * Location.irlId is added before Irl is created; no foreign key links them, so SQLite accepts
     * either order, and existing Location rows get irlId 0.
     */
    static final Migration MIGRATION_48_49 = new Migration(48, 49) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Location ADD COLUMN `irlId` INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("CREATE TABLE IF NOT EXISTS `Irl` (`irlId` INTEGER NOT NULL," +
                    "`description` TEXT,`value` REAL NOT NULL," +
                    "`startDate` INTEGER DEFAULT 0 NOT NULL,`endDate` INTEGER DEFAULT 0 NOT NULL," +
                    "PRIMARY KEY(`irlId`))");
        }
    };

    /**
     * Nine Bien columns in one step: the five TEXT columns start NULL, and the two REAL and two
     * INTEGER columns are NOT NULL with 0 on existing rows.
     */
    static final Migration MIGRATION_49_50 = new Migration(49, 50) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Bien ADD COLUMN `typeLogement` TEXT");
            database.execSQL("ALTER TABLE Bien ADD COLUMN `periodeConstruction` TEXT");
            database.execSQL("ALTER TABLE Bien ADD COLUMN `regimeJuridique` TEXT");
            database.execSQL("ALTER TABLE Bien ADD COLUMN `usageLocaux` TEXT");
            database.execSQL("ALTER TABLE Bien ADD COLUMN `typePaiementCharges` TEXT");
            database.execSQL("ALTER TABLE Bien ADD COLUMN `montantLoyerReference` REAL DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE Bien ADD COLUMN `montantLoyerReferenceMajore` REAL DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE Bien ADD COLUMN `loyerPlafonne` INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE Bien ADD COLUMN `loyerReferenceMajore` INTEGER DEFAULT 0 NOT NULL");
        }
    };

    /**
     * Existing Income rows get incomeWebId 0.
     */
    static final Migration MIGRATION_50_51 = new Migration(50, 51) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Income ADD COLUMN `incomeWebId` INTEGER DEFAULT 0 NOT NULL");
        }
    };

    /**
     * grant_token is nullable TEXT, NULL on existing Location rows.
     */
    static final Migration MIGRATION_51_52 = new Migration(51, 52) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Location ADD COLUMN `grant_token` TEXT");
        }
    };

    /**
     * restantDu is NOT NULL REAL, 0.0 on existing Income rows.
     */
    static final Migration MIGRATION_52_53 = new Migration(52, 53) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Income ADD COLUMN `restantDu` REAL DEFAULT 0 NOT NULL");
        }
    };

    /**
     * ADD COLUMN fills each existing Bien row with the placeholder 'empty', and the UPDATE then
     * copies that row's id over it, so a row with id "A1" ends with bienDescription "A1"; the
     * UPDATE runs only during this step, so rows inserted later that omit the column keep 'empty'.
     */
    static final Migration MIGRATION_53_54 = new Migration(53, 54) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Bien ADD COLUMN `bienDescription` TEXT DEFAULT 'empty'");
            // Initialisation with the value of 'id'
            database.execSQL("UPDATE Bien SET bienDescription = id Where bienDescription = 'empty'");
        }
    };

    /**
     * iban and bic are nullable TEXT, NULL on existing Proprietaire rows.
     */
    static final Migration MIGRATION_54_55 = new Migration(54, 55) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Proprietaire ADD COLUMN `iban` TEXT");
            database.execSQL("ALTER TABLE Proprietaire ADD COLUMN `bic` TEXT");
        }
    };

    /**
     * get Instance Database
     */
    public static DatabaseApp getInstance(final Context context) {

        // Checking and building while holding lock means two threads calling at once cannot both
        // build a database; the second waits, then finds the stored instance.
        synchronized (lock) {
            // Only the first call builds; later calls ignore their context argument and return the
            // existing object.
            if (instance == null) {
                // The application context is handed to the builder so the long-lived singleton
                // does not keep an Activity or other short-lived context reachable.
                final RoomDatabase.Builder builder = Room.databaseBuilder(context.getApplicationContext(), DatabaseApp.class, "Database.db");
                // register every schema migration
                builder.addMigrations(MIGRATION_22_23, MIGRATION_23_24, MIGRATION_24_25, MIGRATION_25_26, MIGRATION_26_27, MIGRATION_27_28, MIGRATION_28_29, MIGRATION_29_30, MIGRATION_30_31, MIGRATION_31_32, MIGRATION_32_33, MIGRATION_33_34, MIGRATION_34_35, MIGRATION_35_36, MIGRATION_36_37, MIGRATION_37_38, MIGRATION_38_39, MIGRATION_39_40, MIGRATION_40_41, MIGRATION_41_42, MIGRATION_42_43, MIGRATION_43_44, MIGRATION_44_45, MIGRATION_45_46, MIGRATION_46_47, MIGRATION_47_48, MIGRATION_48_49, MIGRATION_49_50, MIGRATION_50_51, MIGRATION_51_52, MIGRATION_52_53, MIGRATION_53_54, MIGRATION_54_55);
                // Lets queries run on the main thread; without it Room throws when a DAO query is
                // made there.
                builder.allowMainThreadQueries();
                // build() returns RoomDatabase, so the result is cast back to this type; the
                // registered migrations run when the database is first opened, not here.
                instance = (DatabaseApp) builder.build();
            }
        }
        return instance;
    }

    // Dao accessors
    abstract public BienDao getBienDao();
    abstract public RecordDao getRecordDao();
    abstract public EquipementDao getEquipementDao();
    abstract public QuittanceDao getQuittanceDao();
    abstract public DocumentDao getDocumentDao();
    abstract public IrlDao getIrlDao();
    abstract public TravauxDao getTravauxDao();
    abstract public ReceiptDao getReceiptDao();
    abstract public NewsFeedDao getNewsFeedDao();
    abstract public LeaseDao getLeaseDao();
    abstract public SettingDao getSettingDao();
    abstract public RecurrentExpenseDao getRecurrentExpenseDao();
    abstract public PropertyDao getPropertyDao();
    abstract public EquipementDao2 getEquipementDao2();
    abstract public OwnerDao getOwnerDao();
    /**
     * PieceDao_Impl implements PieceDao on top of a RoomDatabase passed to its constructor.
     */
    abstract public PieceDao getPieceDao();
    abstract public ColocataireDao getColocataireDao();

}
