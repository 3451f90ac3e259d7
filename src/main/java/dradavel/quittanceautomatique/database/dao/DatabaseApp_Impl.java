/*
 * Implements the app's Room database: it hands out one lazily built DAO per interface, creates,
 * drops and checks a seventeen-table SQLite schema, and can empty every table. Each getter fills
 * its own volatile field once, under a lock on this object, and returns that same DAO afterwards,
 * passing this database to the DAO constructor. createOpenHelper wires a RoomOpenHelper delegate
 * into the configured SQLite helper factory. Room then calls createAllTables and onCreate for a
 * new file, validateMigration after migrations have run, and onOpen on every open. The table list
 * appears in five places (clearAllTables, the invalidation tracker, the CREATE statements, the
 * DROP statements and the validation blocks), and all five must stay in step.
 */
package dradavel.quittanceautomatique.database.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Subclass of DatabaseApp that answers each DAO getter it overrides. It also supplies the three
 * hooks RoomDatabase relies on: table clearing, the invalidation tracker and the open helper.
 */
@SuppressWarnings("unchecked")
public final class DatabaseApp_Impl extends DatabaseApp {
    /**
     * Cache for the DAO returned by getLeaseDao, null until the first call. Being volatile, the
     * instance written inside the synchronized block is safely seen by threads that read the field
     * on the unlocked fast path, so they never observe a half-built object.
     */
    private volatile LeaseDao _leaseDao;

    /**
     * Holds the PropertyDao once getPropertyDao has built it. Like every DAO field here, it is
     * assigned only inside a synchronized(this) block and is never reset, so one instance serves
     * this database object for its whole life.
     */
    private volatile PropertyDao _propertyDao;

    private volatile ReceiptDao _receiptDao;

    private volatile QuittanceDao _quittanceDao;

    private volatile SettingDao _settingDao;

    private volatile EquipementDao _equipementDao;

    private volatile OwnerDao _ownerDao;

    private volatile RecurrentExpenseDao _recurrentExpenseDao;

    private volatile DocumentDao _documentDao;

    private volatile PieceDao _pieceDao;

    /**
     * Kept apart from _equipementDao: EquipementDao2 has its own getter and its own cached
     * instance, so the two getters never return the same object.
     */
    private volatile EquipementDao2 _equipementDao2;

    private volatile NewsFeedDao _newsFeedDao;

    private volatile ColocataireDao _colocataireDao;

    private volatile BienDao _bienDao;

    private volatile RecordDao _recordDao;

    private volatile TravauxDao _travauxDao;

    private volatile IrlDao _irlDao;

    /**
     * Returns the single RecurrentExpenseDao for this database. The same scheme repeats in every
     * getter: an unlocked read returns at once when the field is already set, and only the first
     * callers pay for the lock.
     */
    @Override
    public RecurrentExpenseDao getRecurrentExpenseDao() {
        if (_recurrentExpenseDao != null) {
            return _recurrentExpenseDao;
        } else {
            synchronized(this) {
                // Checked again under the lock because two threads can both see null at the outer
                // test. Without this second test each would construct its own DAO, and the later
                // write would replace the first, leaving callers holding different instances.
                if(_recurrentExpenseDao == null) {
                    // Passing this ties the DAO to this database object; a second DatabaseApp_Impl
                    // would build and cache its own set of DAOs.
                    _recurrentExpenseDao = new RecurrentExpenseDaoImpl(this);
                }
                // Returning from inside the lock reads the field after any write above, so every
                // caller gets the stored instance, whichever thread created it.
                return _recurrentExpenseDao;
            }
        }
    }

    /**
     * Same double-checked scheme as getRecurrentExpenseDao, here caching a TravauxDaoImpl in
     * _travauxDao.
     */
    @Override
    public TravauxDao getTravauxDao() {
        if (_travauxDao != null) {
            return _travauxDao;
        } else {
            synchronized(this) {
                if(_travauxDao == null) {
                    _travauxDao = new TravauxDaoImpl(this);
                }
                return _travauxDao;
            }
        }
    }

    @Override
    public EquipementDao getEquipementDao() {
        if (_equipementDao != null) {
            return _equipementDao;
        } else {
            synchronized(this) {
                if(_equipementDao == null) {
                    // The EquipementDao slot is filled by SubscriptionDaoImpl, so that class is
                    // the one to edit when getEquipementDao's behaviour must change. It has to
                    // keep implementing EquipementDao for this assignment to compile.
                    _equipementDao = new SubscriptionDaoImpl(this);
                }
                return _equipementDao;
            }
        }
    }

    @Override
    public RecordDao getRecordDao() {
        if (_recordDao != null) {
            return _recordDao;
        } else {
            synchronized(this) {
                if(_recordDao == null) {
                    // RecordDao is served by ArtisanDaoImpl. The interface and the implementing
                    // class carry different names, so trace a RecordDao call by this assignment,
                    // not by matching names.
                    _recordDao = new ArtisanDaoImpl(this);
                }
                return _recordDao;
            }
        }
    }

    @Override
    public LeaseDao getLeaseDao() {
        if (_leaseDao != null) {
            return _leaseDao;
        } else {
            synchronized(this) {
                if(_leaseDao == null) {
                    // getLeaseDao returns a BienDaoImpl, while getBienDao further down returns a
                    // GroupBienDaoImpl; the two getters cache separate objects in separate fields.
                    _leaseDao = new BienDaoImpl(this);
                }
                return _leaseDao;
            }
        }
    }

    @Override
    public ColocataireDao getColocataireDao() {
        if (_colocataireDao != null) {
            return _colocataireDao;
        } else {
            synchronized(this) {
                if(_colocataireDao == null) {
                    // Colocataire DAO follows the same lazy, locked creation; the first caller's
                    // thread constructs it and later callers reuse it.
                    _colocataireDao = new ColocataireDaoImpl(this);
                }
                return _colocataireDao;
            }
        }
    }

    @Override
    public DocumentDao getDocumentDao() {
        if (_documentDao != null) {
            return _documentDao;
        } else {
            synchronized(this) {
                if(_documentDao == null) {
                    _documentDao = new DocumentDaoImpl(this);
                }
                return _documentDao;
            }
        }
    }

    @Override
    public EquipementDao2 getEquipementDao2() {
        if (_equipementDao2 != null) {
            return _equipementDao2;
        } else {
            synchronized(this) {
                if(_equipementDao2 == null) {
                    // EquipementDao2 is served by EquipementDaoImpl, a different class from the
                    // SubscriptionDaoImpl behind getEquipementDao.
                    _equipementDao2 = new EquipementDaoImpl(this);
                }
                return _equipementDao2;
            }
        }
    }

    @Override
    public ReceiptDao getReceiptDao() {
        if (_receiptDao != null) {
            return _receiptDao;
        } else {
            synchronized(this) {
                if(_receiptDao == null) {
                    // Calls made through ReceiptDao are handled by ExpenseDaoImpl.
                    _receiptDao = new ExpenseDaoImpl(this);
                }
                return _receiptDao;
            }
        }
    }

    @Override
    public BienDao getBienDao() {
        if (_bienDao != null) {
            return _bienDao;
        } else {
            synchronized(this) {
                if(_bienDao == null) {
                    // Calls made through BienDao are handled by GroupBienDaoImpl.
                    _bienDao = new GroupBienDaoImpl(this);
                }
                return _bienDao;
            }
        }
    }

    @Override
    public QuittanceDao getQuittanceDao() {
        if (_quittanceDao != null) {
            return _quittanceDao;
        } else {
            synchronized(this) {
                if(_quittanceDao == null) {
                    // Calls made through QuittanceDao are handled by IncomeDaoImpl.
                    _quittanceDao = new IncomeDaoImpl(this);
                }
                return _quittanceDao;
            }
        }
    }

    @Override
    public IrlDao getIrlDao() {
        if (_irlDao != null) {
            return _irlDao;
        } else {
            synchronized(this) {
                if(_irlDao == null) {
                    // IrlDaoImpl is built once and cached in _irlDao like the others.
                    _irlDao = new IrlDaoImpl(this);
                }
                return _irlDao;
            }
        }
    }

    @Override
    public PropertyDao getPropertyDao() {
        if (_propertyDao != null) {
            return _propertyDao;
        } else {
            synchronized(this) {
                if(_propertyDao == null) {
                    // Calls made through PropertyDao are handled by LocationDaoImpl.
                    _propertyDao = new LocationDaoImpl(this);
                }
                return _propertyDao;
            }
        }
    }

    @Override
    public NewsFeedDao getNewsFeedDao() {
        if (_newsFeedDao != null) {
            return _newsFeedDao;
        } else {
            synchronized(this) {
                if(_newsFeedDao == null) {
                    _newsFeedDao = new NewsFeedDaoImpl(this);
                }
                return _newsFeedDao;
            }
        }
    }

    @Override
    public SettingDao getSettingDao() {
        if (_settingDao != null) {
            return _settingDao;
        } else {
            synchronized(this) {
                if(_settingDao == null) {
                    // Calls made through SettingDao are handled by NotificationSaveDaoImpl.
                    _settingDao = new NotificationSaveDaoImpl(this);
                }
                return _settingDao;
            }
        }
    }

    @Override
    public PieceDao getPieceDao() {
        if (_pieceDao != null) {
            return _pieceDao;
        } else {
            synchronized(this) {
                if(_pieceDao == null) {
                    // Only this getter uses a class whose name ends in _Impl; the others end in
                    // Impl without the underscore, so the reference must match that exact class
                    // name.
                    _pieceDao = new PieceDao_Impl(this);
                }
                return _pieceDao;
            }
        }
    }

    @Override
    public OwnerDao getOwnerDao() {
        if (_ownerDao != null) {
            return _ownerDao;
        } else {
            synchronized(this) {
                if(_ownerDao == null) {
                    // OwnerDaoImpl is the last lazily created DAO; all seventeen getters share the
                    // same lock, so creating one DAO briefly blocks the first-time creation of any
                    // other.
                    _ownerDao = new OwnerDaoImpl(this);
                }
                return _ownerDao;
            }
        }
    }

    /**
     * Empties the seventeen tables in one transaction, as RoomDatabase.clearAllTables requires.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries,
        // since deleting every row of seventeen tables can take long enough to stall the UI.
        super.assertNotMainThread();
        // The writable handle is fetched before the transaction starts so that the checkpoint and
        // VACUUM in the finally block run on the same database after the transaction ends.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // One transaction covers all seventeen DELETEs. Either every table is emptied or, if
            // any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
            // all of them back.
            super.beginTransaction();
            // No table declares a foreign key (every expected foreign-key set in validateMigration
            // is empty), so the deletion order does not matter. A table missing from this array
            // would keep its rows after a clear.
            for (String _table : new String[] {"Bien","Location","Income","Expense","NotificationSave","Abonnement","RecurrentExpense","Proprietaire","Document","Piece","Equipement","NewsFeed","Colocataire","GroupBien","Artisan","Travaux","Irl"}) {
                // DELETE without WHERE removes the rows but keeps each table and its AUTOINCREMENT
                // counter. For example, if Location last used id 12, the first insert after
                // clearing gets 13, not 1.
                _db.execSQL("DELETE FROM `" + _table + "`");
            }
            // Marks the work for commit. It sits after the loop so that an exception from any
            // DELETE leaves it unset and forces a rollback.
            super.setTransactionSuccessful();
        } finally {
            // endTransaction commits or rolls back. Once no transaction remains open, Room also
            // refreshes the invalidation tracker so observers of these tables learn of the change.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log into the main database file. The
            // returned cursor is closed at once because only the side effect is wanted. This step
            // runs even when the DELETEs failed and were rolled back.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If clearAllTables was called from within
            // a caller's own transaction, the tables are emptied but the file is not compacted.
            if (!_db.inTransaction()) {
                // VACUUM rebuilds the file and returns the pages freed by the deletes to the file
                // system.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Builds the InvalidationTracker from this database and the seventeen table names. The names match the
     * CREATE statements in a() and the DROP statements in b() one for one. A new table has to be
     * added here as well as in both of those places.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "Bien","Location","Income","Expense","NotificationSave","Abonnement","RecurrentExpense","Proprietaire","Document","Piece","Equipement","NewsFeed","Colocataire","GroupBien","Artisan","Travaux","Irl");
    }

    /**
     * Builds the SQLite open helper used for every connection. It is a RoomOpenHelper callback
     * that knows schema version 55 and the identity hashes, handed to whatever helper factory the
     * configuration carries.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 55 is the schema version. When an existing file's version differs, Room looks for
        // migrations, runs them and then calls validateMigration. If none fit and destructive
        // migration is allowed, it calls dropAllTables followed by createAllTables.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(55) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Bien is keyed by a TEXT id the caller must supply, unlike most tables here,
                // whose INTEGER AUTOINCREMENT key SQLite assigns. Its columns must match
                // _columnsBien in validateMigration name for name, type for type and nullability
                // for nullability.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Bien` (`id` TEXT NOT NULL, `bienDescription` TEXT, `adresse` TEXT, `idproprietaire` INTEGER NOT NULL, `proprietaireId` INTEGER NOT NULL, `surface` REAL NOT NULL, `typeBien` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `chauffageType` TEXT, `chauffageSysteme` TEXT, `eauType` TEXT, `eauSysteme` TEXT, `bienWebId` INTEGER NOT NULL, `typeLogement` TEXT, `periodeConstruction` TEXT, `regimeJuridique` TEXT, `usageLocaux` TEXT, `loyerPlafonne` INTEGER NOT NULL, `loyerReferenceMajore` INTEGER NOT NULL, `montantLoyerReference` REAL NOT NULL, `montantLoyerReferenceMajore` REAL NOT NULL, `typePaiementCharges` TEXT, PRIMARY KEY(`id`))");
                // Location stores loyerhorscharges and charges as TEXT, while Income stores loyer
                // and charges as REAL, so amounts sit in the two tables with different declared
                // types.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `loyerhorscharges` TEXT, `charges` TEXT, `tva` REAL NOT NULL, `organismeName` TEXT, `organismeValue` REAL NOT NULL, `locataireName` TEXT, `locataireEmail` TEXT, `idbien` TEXT, `datedebut` INTEGER NOT NULL, `datefin` INTEGER NOT NULL, `caution` REAL NOT NULL, `phoneNumber` TEXT, `periodicite` TEXT, `locationWebId` INTEGER NOT NULL, `tenantWebId` INTEGER NOT NULL, `irlId` INTEGER NOT NULL, `grant_token` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Income` (`incomeId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT, `dateValidated` INTEGER NOT NULL, `locationId` INTEGER NOT NULL, `dateDue` INTEGER NOT NULL, `type` TEXT, `loyer` REAL NOT NULL, `charges` REAL NOT NULL, `organismeName` TEXT, `organismeValue` REAL NOT NULL, `periodeStart` INTEGER NOT NULL, `periodeEnd` INTEGER NOT NULL, `commentaires` TEXT, `modePaiement` INTEGER NOT NULL, `restantDu` REAL NOT NULL, `incomeWebId` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Expense` (`incomeId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT, `dateValidated` INTEGER NOT NULL, `bienId` TEXT, `dateDue` INTEGER NOT NULL, `type` TEXT, `subType` TEXT, `dateStart` INTEGER NOT NULL, `dateEnd` INTEGER NOT NULL, `facturation` INTEGER NOT NULL, `value` REAL NOT NULL, `imputabilite` TEXT, `addToQuittance` INTEGER NOT NULL)");
                // NotificationSave declares its INTEGER id as primary key without AUTOINCREMENT;
                // inserting a second row with an id already present violates that key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationSave` (`id` INTEGER NOT NULL, `triggerTimestampMS` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Abonnement holds at most one row per type string, because type is its primary
                // key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Abonnement` (`type` TEXT NOT NULL, `endTimestampMS` INTEGER NOT NULL, PRIMARY KEY(`type`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecurrentExpense` (`recurrentExpenseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `monthPeriodicity` INTEGER NOT NULL, `dayDue` INTEGER NOT NULL, `dateStart` INTEGER NOT NULL, `dateEnd` INTEGER NOT NULL, `description` TEXT, `bienId` TEXT, `type` TEXT, `subType` TEXT, `facturation` INTEGER NOT NULL, `value` REAL NOT NULL, `imputabilite` TEXT, `addToQuittance` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Proprietaire` (`proprietaireId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fullName` TEXT, `address` TEXT, `phoneNumber` TEXT, `emailAddress` TEXT, `proprietaireWebId` INTEGER NOT NULL, `iban` TEXT, `bic` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Document` (`documentId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT, `idBien` TEXT, `subId` TEXT, `dateCreated` INTEGER NOT NULL, `dateUpdated` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Piece` (`pieceId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT, `idBien` TEXT, `type` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Equipement` (`equipementId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idBien` TEXT, `type` TEXT, `description` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsFeed` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feedURL` TEXT, `title` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Colocataire` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locataireName` TEXT, `locataireEmail` TEXT, `locatairePhone` TEXT, `idLocation` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupBien` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Artisan` (`artisanId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fullName` TEXT, `address` TEXT, `phoneNumber` TEXT, `emailAddress` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Travaux` (`travauxId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `description` TEXT, `status` TEXT, `montant` REAL NOT NULL, `artisanId` INTEGER NOT NULL, `bienId` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Irl` (`irlId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT, `value` REAL NOT NULL, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL)");
                // room_master_table keeps a single row, id 42, holding the schema hash that Room
                // compares on each open to detect a file built for a different schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored here is the same string passed as the first hash argument to
                // RoomOpenHelper at the end of this constructor call. When the schema changes, the two
                // must change together.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"32e4f0c481f481004442e9150a0c7a15\")");
            }

            // Called when Room discards the schema, for example in a destructive migration. DROP
            // IF EXISTS keeps it from failing on a file that lacks some tables. room_master_table
            // is not dropped; createAllTables overwrites its row with INSERT OR REPLACE.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Every table created in createAllTables is dropped here, in the same order; with
                // no foreign keys declared, any order would work.
                _db.execSQL("DROP TABLE IF EXISTS `Bien`");
                _db.execSQL("DROP TABLE IF EXISTS `Location`");
                _db.execSQL("DROP TABLE IF EXISTS `Income`");
                _db.execSQL("DROP TABLE IF EXISTS `Expense`");
                _db.execSQL("DROP TABLE IF EXISTS `NotificationSave`");
                _db.execSQL("DROP TABLE IF EXISTS `Abonnement`");
                _db.execSQL("DROP TABLE IF EXISTS `RecurrentExpense`");
                _db.execSQL("DROP TABLE IF EXISTS `Proprietaire`");
                _db.execSQL("DROP TABLE IF EXISTS `Document`");
                _db.execSQL("DROP TABLE IF EXISTS `Piece`");
                _db.execSQL("DROP TABLE IF EXISTS `Equipement`");
                _db.execSQL("DROP TABLE IF EXISTS `NewsFeed`");
                _db.execSQL("DROP TABLE IF EXISTS `Colocataire`");
                _db.execSQL("DROP TABLE IF EXISTS `GroupBien`");
                _db.execSQL("DROP TABLE IF EXISTS `Artisan`");
                _db.execSQL("DROP TABLE IF EXISTS `Travaux`");
                _db.execSQL("DROP TABLE IF EXISTS `Irl`");
            }

            // Runs after createAllTables on a new file and forwards to each callback registered on
            // the builder, in registration order. mCallbacks is null when none was added, hence
            // the guard.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (DatabaseApp_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DatabaseApp_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        DatabaseApp_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after Room has compared the stored identity hash with the
            // expected one.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before the tracker is initialised and before user
                // callbacks run, so that code reaching the database from those steps finds this
                // connection.
                DatabaseApp_Impl.this.mDatabase = _db;
                // Prepares the invalidation tracker on this connection so that later writes to the
                // seventeen observed tables can be reported to observers.
                DatabaseApp_Impl.this.internalInitInvalidationTracker(_db);
                // User onOpen callbacks run last and see a database whose tracker is already set
                // up.
                if (DatabaseApp_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DatabaseApp_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        DatabaseApp_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Called after migrations have run. For each of the seventeen tables it builds the
            // expected TableInfo, reads the actual one from the file, and throws
            // IllegalStateException at the first table that differs, which aborts the open. Tables
            // are checked in CREATE order.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The map is sized to the column count (22 for Bien) and keyed by column name.
                // Column order in the file is therefore not compared; only the set of names and
                // each column's attributes are.
                final HashMap<String, TableInfo.Column> _columnsBien = new HashMap<String, TableInfo.Column>(22);
                // The Column arguments are name, declared type, not-null flag, and position in the
                // primary key (0 when not part of it). Here id is TEXT, NOT NULL and the first key
                // column, matching PRIMARY KEY(`id`) in the CREATE statement.
                _columnsBien.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                // bienDescription may hold NULL, so its flag is false. Changing nullability in
                // CREATE without changing this flag makes the two disagree, and migrated files
                // then fail the check.
                _columnsBien.put("bienDescription", new TableInfo.Column("bienDescription", "TEXT", false, 0));
                _columnsBien.put("adresse", new TableInfo.Column("adresse", "TEXT", false, 0));
                _columnsBien.put("idproprietaire", new TableInfo.Column("idproprietaire", "INTEGER", true, 0));
                _columnsBien.put("proprietaireId", new TableInfo.Column("proprietaireId", "INTEGER", true, 0));
                _columnsBien.put("surface", new TableInfo.Column("surface", "REAL", true, 0));
                _columnsBien.put("typeBien", new TableInfo.Column("typeBien", "INTEGER", true, 0));
                _columnsBien.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
                _columnsBien.put("chauffageType", new TableInfo.Column("chauffageType", "TEXT", false, 0));
                _columnsBien.put("chauffageSysteme", new TableInfo.Column("chauffageSysteme", "TEXT", false, 0));
                _columnsBien.put("eauType", new TableInfo.Column("eauType", "TEXT", false, 0));
                _columnsBien.put("eauSysteme", new TableInfo.Column("eauSysteme", "TEXT", false, 0));
                _columnsBien.put("bienWebId", new TableInfo.Column("bienWebId", "INTEGER", true, 0));
                _columnsBien.put("typeLogement", new TableInfo.Column("typeLogement", "TEXT", false, 0));
                _columnsBien.put("periodeConstruction", new TableInfo.Column("periodeConstruction", "TEXT", false, 0));
                _columnsBien.put("regimeJuridique", new TableInfo.Column("regimeJuridique", "TEXT", false, 0));
                _columnsBien.put("usageLocaux", new TableInfo.Column("usageLocaux", "TEXT", false, 0));
                _columnsBien.put("loyerPlafonne", new TableInfo.Column("loyerPlafonne", "INTEGER", true, 0));
                _columnsBien.put("loyerReferenceMajore", new TableInfo.Column("loyerReferenceMajore", "INTEGER", true, 0));
                _columnsBien.put("montantLoyerReference", new TableInfo.Column("montantLoyerReference", "REAL", true, 0));
                _columnsBien.put("montantLoyerReferenceMajore", new TableInfo.Column("montantLoyerReferenceMajore", "REAL", true, 0));
                _columnsBien.put("typePaiementCharges", new TableInfo.Column("typePaiementCharges", "TEXT", false, 0));
                // Both sets are empty because the Bien schema declares no foreign keys or indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysBien = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBien = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBien = new TableInfo("Bien", _columnsBien, _foreignKeysBien, _indicesBien);
                // TableInfo.read inspects the columns and keys that the file actually has for Bien
                // after migration.
                final TableInfo _existingBien = TableInfo.read(_db, "Bien");
                // TableInfo.equals compares the table name, columns and foreign keys. A missing
                // column, a type change such as REAL to INTEGER, or a nullability change makes
                // them unequal.
                if (! _infoBien.equals(_existingBien)) {
                    // The message prints both descriptions, so the mismatching column can be found
                    // by comparing the Expected and Found parts.
                    throw new IllegalStateException("Migration didn't properly handle Bien(dradavel.quittanceautomatique.models.Bien).\n"
                            + " Expected:\n" + _infoBien + "\n"
                            + " Found:\n" + _existingBien);
                }
                // Location's id is declared INTEGER PRIMARY KEY AUTOINCREMENT, which reads back as
                // INTEGER, not null, key position 1; AUTOINCREMENT itself is not part of the
                // comparison.
                final HashMap<String, TableInfo.Column> _columnsLocation = new HashMap<String, TableInfo.Column>(18);
                _columnsLocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLocation.put("loyerhorscharges", new TableInfo.Column("loyerhorscharges", "TEXT", false, 0));
                _columnsLocation.put("charges", new TableInfo.Column("charges", "TEXT", false, 0));
                _columnsLocation.put("tva", new TableInfo.Column("tva", "REAL", true, 0));
                _columnsLocation.put("organismeName", new TableInfo.Column("organismeName", "TEXT", false, 0));
                _columnsLocation.put("organismeValue", new TableInfo.Column("organismeValue", "REAL", true, 0));
                _columnsLocation.put("locataireName", new TableInfo.Column("locataireName", "TEXT", false, 0));
                _columnsLocation.put("locataireEmail", new TableInfo.Column("locataireEmail", "TEXT", false, 0));
                _columnsLocation.put("idbien", new TableInfo.Column("idbien", "TEXT", false, 0));
                _columnsLocation.put("datedebut", new TableInfo.Column("datedebut", "INTEGER", true, 0));
                _columnsLocation.put("datefin", new TableInfo.Column("datefin", "INTEGER", true, 0));
                _columnsLocation.put("caution", new TableInfo.Column("caution", "REAL", true, 0));
                _columnsLocation.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0));
                _columnsLocation.put("periodicite", new TableInfo.Column("periodicite", "TEXT", false, 0));
                _columnsLocation.put("locationWebId", new TableInfo.Column("locationWebId", "INTEGER", true, 0));
                _columnsLocation.put("tenantWebId", new TableInfo.Column("tenantWebId", "INTEGER", true, 0));
                // irlId is a plain NOT NULL INTEGER with no foreign key to Irl, so the schema does
                // not stop it from naming an Irl row that does not exist.
                _columnsLocation.put("irlId", new TableInfo.Column("irlId", "INTEGER", true, 0));
                _columnsLocation.put("grant_token", new TableInfo.Column("grant_token", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocation = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocation = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLocation = new TableInfo("Location", _columnsLocation, _foreignKeysLocation, _indicesLocation);
                final TableInfo _existingLocation = TableInfo.read(_db, "Location");
                if (! _infoLocation.equals(_existingLocation)) {
                    throw new IllegalStateException("Migration didn't properly handle Location(dradavel.quittanceautomatique.models.Location).\n"
                            + " Expected:\n" + _infoLocation + "\n"
                            + " Found:\n" + _existingLocation);
                }
                // Income's locationId has no foreign key either, so deleting a Location row leaves
                // its Income rows in place.
                final HashMap<String, TableInfo.Column> _columnsIncome = new HashMap<String, TableInfo.Column>(16);
                _columnsIncome.put("incomeId", new TableInfo.Column("incomeId", "INTEGER", true, 1));
                _columnsIncome.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsIncome.put("dateValidated", new TableInfo.Column("dateValidated", "INTEGER", true, 0));
                _columnsIncome.put("locationId", new TableInfo.Column("locationId", "INTEGER", true, 0));
                _columnsIncome.put("dateDue", new TableInfo.Column("dateDue", "INTEGER", true, 0));
                _columnsIncome.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsIncome.put("loyer", new TableInfo.Column("loyer", "REAL", true, 0));
                _columnsIncome.put("charges", new TableInfo.Column("charges", "REAL", true, 0));
                _columnsIncome.put("organismeName", new TableInfo.Column("organismeName", "TEXT", false, 0));
                _columnsIncome.put("organismeValue", new TableInfo.Column("organismeValue", "REAL", true, 0));
                _columnsIncome.put("periodeStart", new TableInfo.Column("periodeStart", "INTEGER", true, 0));
                _columnsIncome.put("periodeEnd", new TableInfo.Column("periodeEnd", "INTEGER", true, 0));
                _columnsIncome.put("commentaires", new TableInfo.Column("commentaires", "TEXT", false, 0));
                _columnsIncome.put("modePaiement", new TableInfo.Column("modePaiement", "INTEGER", true, 0));
                _columnsIncome.put("restantDu", new TableInfo.Column("restantDu", "REAL", true, 0));
                _columnsIncome.put("incomeWebId", new TableInfo.Column("incomeWebId", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIncome = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesIncome = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoIncome = new TableInfo("Income", _columnsIncome, _foreignKeysIncome, _indicesIncome);
                final TableInfo _existingIncome = TableInfo.read(_db, "Income");
                if (! _infoIncome.equals(_existingIncome)) {
                    throw new IllegalStateException("Migration didn't properly handle Income(dradavel.quittanceautomatique.models.Income).\n"
                            + " Expected:\n" + _infoIncome + "\n"
                            + " Found:\n" + _existingIncome);
                }
                // Expense's key column is named incomeId, the same name as Income's key. CREATE
                // and this map both use that name, and renaming it in only one place breaks
                // validation.
                final HashMap<String, TableInfo.Column> _columnsExpense = new HashMap<String, TableInfo.Column>(13);
                _columnsExpense.put("incomeId", new TableInfo.Column("incomeId", "INTEGER", true, 1));
                _columnsExpense.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsExpense.put("dateValidated", new TableInfo.Column("dateValidated", "INTEGER", true, 0));
                _columnsExpense.put("bienId", new TableInfo.Column("bienId", "TEXT", false, 0));
                _columnsExpense.put("dateDue", new TableInfo.Column("dateDue", "INTEGER", true, 0));
                _columnsExpense.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsExpense.put("subType", new TableInfo.Column("subType", "TEXT", false, 0));
                _columnsExpense.put("dateStart", new TableInfo.Column("dateStart", "INTEGER", true, 0));
                _columnsExpense.put("dateEnd", new TableInfo.Column("dateEnd", "INTEGER", true, 0));
                _columnsExpense.put("facturation", new TableInfo.Column("facturation", "INTEGER", true, 0));
                _columnsExpense.put("value", new TableInfo.Column("value", "REAL", true, 0));
                _columnsExpense.put("imputabilite", new TableInfo.Column("imputabilite", "TEXT", false, 0));
                _columnsExpense.put("addToQuittance", new TableInfo.Column("addToQuittance", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysExpense = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesExpense = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoExpense = new TableInfo("Expense", _columnsExpense, _foreignKeysExpense, _indicesExpense);
                final TableInfo _existingExpense = TableInfo.read(_db, "Expense");
                if (! _infoExpense.equals(_existingExpense)) {
                    throw new IllegalStateException("Migration didn't properly handle Expense(dradavel.quittanceautomatique.models.Expense).\n"
                            + " Expected:\n" + _infoExpense + "\n"
                            + " Found:\n" + _existingExpense);
                }
                // NotificationSave has three NOT NULL INTEGER columns; its id reads back with key
                // position 1 even though it lacks AUTOINCREMENT.
                final HashMap<String, TableInfo.Column> _columnsNotificationSave = new HashMap<String, TableInfo.Column>(3);
                _columnsNotificationSave.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsNotificationSave.put("triggerTimestampMS", new TableInfo.Column("triggerTimestampMS", "INTEGER", true, 0));
                _columnsNotificationSave.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationSave = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotificationSave = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotificationSave = new TableInfo("NotificationSave", _columnsNotificationSave, _foreignKeysNotificationSave, _indicesNotificationSave);
                final TableInfo _existingNotificationSave = TableInfo.read(_db, "NotificationSave");
                if (! _infoNotificationSave.equals(_existingNotificationSave)) {
                    throw new IllegalStateException("Migration didn't properly handle NotificationSave(dradavel.quittanceautomatique.models.NotificationSave).\n"
                            + " Expected:\n" + _infoNotificationSave + "\n"
                            + " Found:\n" + _existingNotificationSave);
                }
                // Abonnement is one of two tables keyed by TEXT, Bien being the other.
                // Column("type", "TEXT", true, 1) reflects the NOT NULL plus PRIMARY KEY(`type`)
                // declaration.
                final HashMap<String, TableInfo.Column> _columnsAbonnement = new HashMap<String, TableInfo.Column>(2);
                _columnsAbonnement.put("type", new TableInfo.Column("type", "TEXT", true, 1));
                _columnsAbonnement.put("endTimestampMS", new TableInfo.Column("endTimestampMS", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAbonnement = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAbonnement = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAbonnement = new TableInfo("Abonnement", _columnsAbonnement, _foreignKeysAbonnement, _indicesAbonnement);
                final TableInfo _existingAbonnement = TableInfo.read(_db, "Abonnement");
                if (! _infoAbonnement.equals(_existingAbonnement)) {
                    throw new IllegalStateException("Migration didn't properly handle Abonnement(dradavel.quittanceautomatique.models.Abonnement).\n"
                            + " Expected:\n" + _infoAbonnement + "\n"
                            + " Found:\n" + _existingAbonnement);
                }
                // RecurrentExpense repeats Expense's bienId, type, subType, facturation, value,
                // imputabilite and addToQuittance columns and adds monthPeriodicity and dayDue. A
                // column added to one of the two tables appears in the other only if both CREATE
                // statements and both blocks here are edited.
                final HashMap<String, TableInfo.Column> _columnsRecurrentExpense = new HashMap<String, TableInfo.Column>(13);
                _columnsRecurrentExpense.put("recurrentExpenseId", new TableInfo.Column("recurrentExpenseId", "INTEGER", true, 1));
                _columnsRecurrentExpense.put("monthPeriodicity", new TableInfo.Column("monthPeriodicity", "INTEGER", true, 0));
                _columnsRecurrentExpense.put("dayDue", new TableInfo.Column("dayDue", "INTEGER", true, 0));
                _columnsRecurrentExpense.put("dateStart", new TableInfo.Column("dateStart", "INTEGER", true, 0));
                _columnsRecurrentExpense.put("dateEnd", new TableInfo.Column("dateEnd", "INTEGER", true, 0));
                _columnsRecurrentExpense.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsRecurrentExpense.put("bienId", new TableInfo.Column("bienId", "TEXT", false, 0));
                _columnsRecurrentExpense.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsRecurrentExpense.put("subType", new TableInfo.Column("subType", "TEXT", false, 0));
                _columnsRecurrentExpense.put("facturation", new TableInfo.Column("facturation", "INTEGER", true, 0));
                _columnsRecurrentExpense.put("value", new TableInfo.Column("value", "REAL", true, 0));
                _columnsRecurrentExpense.put("imputabilite", new TableInfo.Column("imputabilite", "TEXT", false, 0));
                _columnsRecurrentExpense.put("addToQuittance", new TableInfo.Column("addToQuittance", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecurrentExpense = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecurrentExpense = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecurrentExpense = new TableInfo("RecurrentExpense", _columnsRecurrentExpense, _foreignKeysRecurrentExpense, _indicesRecurrentExpense);
                final TableInfo _existingRecurrentExpense = TableInfo.read(_db, "RecurrentExpense");
                if (! _infoRecurrentExpense.equals(_existingRecurrentExpense)) {
                    throw new IllegalStateException("Migration didn't properly handle RecurrentExpense(dradavel.quittanceautomatique.models.RecurrentExpense).\n"
                            + " Expected:\n" + _infoRecurrentExpense + "\n"
                            + " Found:\n" + _existingRecurrentExpense);
                }
                // Proprietaire has eight columns. Only the key and proprietaireWebId are NOT NULL;
                // iban, bic and the contact fields may be NULL.
                final HashMap<String, TableInfo.Column> _columnsProprietaire = new HashMap<String, TableInfo.Column>(8);
                _columnsProprietaire.put("proprietaireId", new TableInfo.Column("proprietaireId", "INTEGER", true, 1));
                _columnsProprietaire.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0));
                _columnsProprietaire.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                _columnsProprietaire.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0));
                _columnsProprietaire.put("emailAddress", new TableInfo.Column("emailAddress", "TEXT", false, 0));
                _columnsProprietaire.put("proprietaireWebId", new TableInfo.Column("proprietaireWebId", "INTEGER", true, 0));
                _columnsProprietaire.put("iban", new TableInfo.Column("iban", "TEXT", false, 0));
                _columnsProprietaire.put("bic", new TableInfo.Column("bic", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProprietaire = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProprietaire = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProprietaire = new TableInfo("Proprietaire", _columnsProprietaire, _foreignKeysProprietaire, _indicesProprietaire);
                final TableInfo _existingProprietaire = TableInfo.read(_db, "Proprietaire");
                if (! _infoProprietaire.equals(_existingProprietaire)) {
                    throw new IllegalStateException("Migration didn't properly handle Proprietaire(dradavel.quittanceautomatique.models.Proprietaire).\n"
                            + " Expected:\n" + _infoProprietaire + "\n"
                            + " Found:\n" + _existingProprietaire);
                }
                // Document's idBien is TEXT, the same type as Bien's key, but no foreign key links
                // the two tables.
                final HashMap<String, TableInfo.Column> _columnsDocument = new HashMap<String, TableInfo.Column>(6);
                _columnsDocument.put("documentId", new TableInfo.Column("documentId", "INTEGER", true, 1));
                _columnsDocument.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsDocument.put("idBien", new TableInfo.Column("idBien", "TEXT", false, 0));
                _columnsDocument.put("subId", new TableInfo.Column("subId", "TEXT", false, 0));
                _columnsDocument.put("dateCreated", new TableInfo.Column("dateCreated", "INTEGER", true, 0));
                _columnsDocument.put("dateUpdated", new TableInfo.Column("dateUpdated", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDocument = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDocument = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDocument = new TableInfo("Document", _columnsDocument, _foreignKeysDocument, _indicesDocument);
                final TableInfo _existingDocument = TableInfo.read(_db, "Document");
                if (! _infoDocument.equals(_existingDocument)) {
                    throw new IllegalStateException("Migration didn't properly handle Document(dradavel.quittanceautomatique.models.Document).\n"
                            + " Expected:\n" + _infoDocument + "\n"
                            + " Found:\n" + _existingDocument);
                }
                // Piece keeps idBien as nullable TEXT beside its own AUTOINCREMENT key, like
                // Document and Equipement.
                final HashMap<String, TableInfo.Column> _columnsPiece = new HashMap<String, TableInfo.Column>(4);
                _columnsPiece.put("pieceId", new TableInfo.Column("pieceId", "INTEGER", true, 1));
                _columnsPiece.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsPiece.put("idBien", new TableInfo.Column("idBien", "TEXT", false, 0));
                _columnsPiece.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPiece = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPiece = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPiece = new TableInfo("Piece", _columnsPiece, _foreignKeysPiece, _indicesPiece);
                final TableInfo _existingPiece = TableInfo.read(_db, "Piece");
                if (! _infoPiece.equals(_existingPiece)) {
                    throw new IllegalStateException("Migration didn't properly handle Piece(dradavel.quittanceautomatique.models.Piece).\n"
                            + " Expected:\n" + _infoPiece + "\n"
                            + " Found:\n" + _existingPiece);
                }
                // Equipement's four columns are checked under the table name Equipement; the two
                // equipment DAOs above have no bearing on this check.
                final HashMap<String, TableInfo.Column> _columnsEquipement = new HashMap<String, TableInfo.Column>(4);
                _columnsEquipement.put("equipementId", new TableInfo.Column("equipementId", "INTEGER", true, 1));
                _columnsEquipement.put("idBien", new TableInfo.Column("idBien", "TEXT", false, 0));
                _columnsEquipement.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsEquipement.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEquipement = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEquipement = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEquipement = new TableInfo("Equipement", _columnsEquipement, _foreignKeysEquipement, _indicesEquipement);
                final TableInfo _existingEquipement = TableInfo.read(_db, "Equipement");
                if (! _infoEquipement.equals(_existingEquipement)) {
                    throw new IllegalStateException("Migration didn't properly handle Equipement(dradavel.quittanceautomatique.models.Equipement).\n"
                            + " Expected:\n" + _infoEquipement + "\n"
                            + " Found:\n" + _existingEquipement);
                }
                // NewsFeed has three columns: an AUTOINCREMENT id and nullable feedURL and title.
                final HashMap<String, TableInfo.Column> _columnsNewsFeed = new HashMap<String, TableInfo.Column>(3);
                _columnsNewsFeed.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsNewsFeed.put("feedURL", new TableInfo.Column("feedURL", "TEXT", false, 0));
                _columnsNewsFeed.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNewsFeed = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNewsFeed = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNewsFeed = new TableInfo("NewsFeed", _columnsNewsFeed, _foreignKeysNewsFeed, _indicesNewsFeed);
                final TableInfo _existingNewsFeed = TableInfo.read(_db, "NewsFeed");
                if (! _infoNewsFeed.equals(_existingNewsFeed)) {
                    throw new IllegalStateException("Migration didn't properly handle NewsFeed(dradavel.quittanceautomatique.models.NewsFeed).\n"
                            + " Expected:\n" + _infoNewsFeed + "\n"
                            + " Found:\n" + _existingNewsFeed);
                }
                // Colocataire points at a lease through idLocation, an INTEGER NOT NULL of the
                // same type as Location's id. There is no foreign key, so deleting a Location row
                // leaves its Colocataire rows.
                final HashMap<String, TableInfo.Column> _columnsColocataire = new HashMap<String, TableInfo.Column>(5);
                _columnsColocataire.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsColocataire.put("locataireName", new TableInfo.Column("locataireName", "TEXT", false, 0));
                _columnsColocataire.put("locataireEmail", new TableInfo.Column("locataireEmail", "TEXT", false, 0));
                _columnsColocataire.put("locatairePhone", new TableInfo.Column("locatairePhone", "TEXT", false, 0));
                _columnsColocataire.put("idLocation", new TableInfo.Column("idLocation", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysColocataire = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesColocataire = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoColocataire = new TableInfo("Colocataire", _columnsColocataire, _foreignKeysColocataire, _indicesColocataire);
                final TableInfo _existingColocataire = TableInfo.read(_db, "Colocataire");
                if (! _infoColocataire.equals(_existingColocataire)) {
                    throw new IllegalStateException("Migration didn't properly handle Colocataire(dradavel.quittanceautomatique.models.Colocataire).\n"
                            + " Expected:\n" + _infoColocataire + "\n"
                            + " Found:\n" + _existingColocataire);
                }
                // GroupBien has two columns. Bien.groupId is INTEGER NOT NULL, the same type as
                // this id, with no declared link between them.
                final HashMap<String, TableInfo.Column> _columnsGroupBien = new HashMap<String, TableInfo.Column>(2);
                _columnsGroupBien.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsGroupBien.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGroupBien = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGroupBien = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGroupBien = new TableInfo("GroupBien", _columnsGroupBien, _foreignKeysGroupBien, _indicesGroupBien);
                final TableInfo _existingGroupBien = TableInfo.read(_db, "GroupBien");
                if (! _infoGroupBien.equals(_existingGroupBien)) {
                    throw new IllegalStateException("Migration didn't properly handle GroupBien(dradavel.quittanceautomatique.models.GroupBien).\n"
                            + " Expected:\n" + _infoGroupBien + "\n"
                            + " Found:\n" + _existingGroupBien);
                }
                // Artisan has the same four contact columns as Proprietaire but no web id or bank
                // fields.
                final HashMap<String, TableInfo.Column> _columnsArtisan = new HashMap<String, TableInfo.Column>(5);
                _columnsArtisan.put("artisanId", new TableInfo.Column("artisanId", "INTEGER", true, 1));
                _columnsArtisan.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0));
                _columnsArtisan.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                _columnsArtisan.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0));
                _columnsArtisan.put("emailAddress", new TableInfo.Column("emailAddress", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysArtisan = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesArtisan = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoArtisan = new TableInfo("Artisan", _columnsArtisan, _foreignKeysArtisan, _indicesArtisan);
                final TableInfo _existingArtisan = TableInfo.read(_db, "Artisan");
                if (! _infoArtisan.equals(_existingArtisan)) {
                    throw new IllegalStateException("Migration didn't properly handle Artisan(dradavel.quittanceautomatique.models.Artisan).\n"
                            + " Expected:\n" + _infoArtisan + "\n"
                            + " Found:\n" + _existingArtisan);
                }
                // Travaux refers to Artisan through artisanId (INTEGER NOT NULL) and to Bien
                // through bienId (nullable TEXT); neither link is enforced by the schema.
                final HashMap<String, TableInfo.Column> _columnsTravaux = new HashMap<String, TableInfo.Column>(7);
                _columnsTravaux.put("travauxId", new TableInfo.Column("travauxId", "INTEGER", true, 1));
                _columnsTravaux.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsTravaux.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsTravaux.put("status", new TableInfo.Column("status", "TEXT", false, 0));
                _columnsTravaux.put("montant", new TableInfo.Column("montant", "REAL", true, 0));
                _columnsTravaux.put("artisanId", new TableInfo.Column("artisanId", "INTEGER", true, 0));
                _columnsTravaux.put("bienId", new TableInfo.Column("bienId", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTravaux = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTravaux = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTravaux = new TableInfo("Travaux", _columnsTravaux, _foreignKeysTravaux, _indicesTravaux);
                final TableInfo _existingTravaux = TableInfo.read(_db, "Travaux");
                if (! _infoTravaux.equals(_existingTravaux)) {
                    throw new IllegalStateException("Migration didn't properly handle Travaux(dradavel.quittanceautomatique.models.Travaux).\n"
                            + " Expected:\n" + _infoTravaux + "\n"
                            + " Found:\n" + _existingTravaux);
                }
                // Irl is the last table checked; its value, startDate and endDate are NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsIrl = new HashMap<String, TableInfo.Column>(5);
                _columnsIrl.put("irlId", new TableInfo.Column("irlId", "INTEGER", true, 1));
                _columnsIrl.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsIrl.put("value", new TableInfo.Column("value", "REAL", true, 0));
                _columnsIrl.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0));
                _columnsIrl.put("endDate", new TableInfo.Column("endDate", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIrl = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesIrl = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoIrl = new TableInfo("Irl", _columnsIrl, _foreignKeysIrl, _indicesIrl);
                final TableInfo _existingIrl = TableInfo.read(_db, "Irl");
                // Reaching the end of this block without an exception means all seventeen tables
                // matched, and Room goes on to accept the migrated file.
                if (! _infoIrl.equals(_existingIrl)) {
                    throw new IllegalStateException("Migration didn't properly handle Irl(dradavel.quittanceautomatique.models.Irl).\n"
                            + " Expected:\n" + _infoIrl + "\n"
                            + " Found:\n" + _existingIrl);
                }
            }
        }, "32e4f0c481f481004442e9150a0c7a15", "1be048f3b8f16a0a21a254d553f1a138");
        // The helper configuration reuses the context and file name from Room's configuration and
        // installs the RoomOpenHelper as its callback, so create, upgrade and open events reach
        // the delegate above.
        final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        // A null name is passed through unchanged; Android SQLite helpers treat a null name as an
        // in-memory database.
        _builder.name(configuration.name);
        _builder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _config = _builder.build();
        // The factory comes from the configuration (the framework SQLite helper unless the builder
        // set another one), so this method never chooses the SQLite implementation itself.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_config);
        return _helper;
    }
}
