/*
 * Implements ReceiptDao with hand-written SQL on the Expense table of a Room database, turning
 * Billing objects into rows and rows back into Billing objects. Each Billing getter is bound to a
 * fixed column (serial to incomeId, code to description, startDay to dateValidated, title to
 * bienId, endDay to dateDue, note to type, label to subType, lastPaid to dateStart, nextDue to
 * dateEnd, period to facturation, amount to value, currency to imputabilite, version to
 * addToQuittance), and the readers use the same pairing in reverse. Writes run inside a
 * transaction on the shared RoomDatabase, using statements built once in the constructor. Reads
 * take a pooled RoomSQLiteQuery, bind arguments by position and release it once the cursor is
 * closed. One reader returns LiveData that recomputes whenever Expense is invalidated; the others
 * query synchronously on the calling thread.
 */
package dradavel.quittanceautomatique.database.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import dradavel.quittanceautomatique.model.Billing;

public final class ExpenseDaoImpl implements ReceiptDao {
	/**
	 * Builds every statement object once from the given database; the adapters and shared
	 * statements hold the database and compile their SQL when first acquired.
	 */
	public ExpenseDaoImpl(RoomDatabase database) {
		this.database = database;
		// Binds the thirteen insert placeholders in column order; every nullable String field goes
		// through bindNull when null, because bindString does not accept a null value.
		insertAdapter = new EntityInsertionAdapter<Billing>(database) {
			@Override
			public void bind(SupportSQLiteStatement statement, Billing entity) {
				// serial reaches incomeId through nullif(?, 0) in the SQL, so a serial of 0 is
				// stored as NULL rather than as 0.
				statement.bindLong(1, entity.getSerial());
				if (entity.getCode() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, entity.getCode());
				}
				statement.bindLong(3, entity.getStartDay());
				if (entity.getTitle() == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, entity.getTitle());
				}
				statement.bindLong(5, entity.getEndDay());
				if (entity.getNote() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, entity.getNote());
				}
				if (entity.getLabel() == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, entity.getLabel());
				}
				statement.bindLong(8, entity.getLastPaid());
				statement.bindLong(9, entity.getNextDue());
				statement.bindLong(10, entity.getPeriod());
				// amount is bound with bindDouble, the only floating-point binder
				// SupportSQLiteStatement offers, so the float is widened to double.
				statement.bindDouble(11, entity.getAmount());
				if (entity.getCurrency() == null) {
					statement.bindNull(12);
				} else {
					statement.bindString(12, entity.getCurrency());
				}
				statement.bindLong(13, entity.getVersion());
			}

			@Override
			public String createQuery() {
				// INSERT OR REPLACE removes any existing row that clashes on a primary or unique
				// key before writing, so inserting a Billing whose key already exists overwrites
				// that row instead of failing.
				return "INSERT OR REPLACE INTO `Expense`(`incomeId`,`description`,`dateValidated`,`bienId`,`dateDue`,`type`,`subType`,`dateStart`,`dateEnd`,`facturation`,`value`,`imputabilite`,`addToQuittance`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
			}
		};
		// The delete and update adapters below are built but never kept.
		new EntityDeletionOrUpdateAdapter<Billing>(database) {
			@Override
			public void bind(SupportSQLiteStatement statement, Billing entity) {
				statement.bindLong(1, entity.getSerial());
			}

			@Override
			public String createQuery() {
				return "DELETE FROM `Expense` WHERE `incomeId` = ?";
			}
		};
		new EntityDeletionOrUpdateAdapter<Billing>(database) {
			@Override
			public void bind(SupportSQLiteStatement statement, Billing entity) {
				statement.bindLong(1, entity.getSerial());
				if (entity.getCode() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, entity.getCode());
				}
				statement.bindLong(3, entity.getStartDay());
				if (entity.getTitle() == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, entity.getTitle());
				}
				statement.bindLong(5, entity.getEndDay());
				if (entity.getNote() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, entity.getNote());
				}
				if (entity.getLabel() == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, entity.getLabel());
				}
				statement.bindLong(8, entity.getLastPaid());
				statement.bindLong(9, entity.getNextDue());
				statement.bindLong(10, entity.getPeriod());
				statement.bindDouble(11, entity.getAmount());
				if (entity.getCurrency() == null) {
					statement.bindNull(12);
				} else {
					statement.bindString(12, entity.getCurrency());
				}
				statement.bindLong(13, entity.getVersion());
				statement.bindLong(14, entity.getSerial());
			}

			@Override
			public String createQuery() {
				return "UPDATE OR ABORT `Expense` SET `incomeId` = ?,`description` = ?,`dateValidated` = ?,`bienId` = ?,`dateDue` = ?,`type` = ?,`subType` = ?,`dateStart` = ?,`dateEnd` = ?,`facturation` = ?,`value` = ?,`imputabilite` = ?,`addToQuittance` = ? WHERE `incomeId` = ?";
			}
		};
		deleteByIncomeIdQuery = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM Expense WHERE incomeId = ?";
			}
		};
		deleteByBienIdQuery = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM Expense WHERE bienId = ?";
			}
		};
		new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "UPDATE Expense SET type = 'tax' WHERE type = ?";
			}
		};
	}

	/**
	 * Shared handle for queries, transactions and the invalidation tracker that drives the
	 * LiveData reader.
	 */
	private final RoomDatabase database;

	/**
	 * Writes one Billing per call with the INSERT OR REPLACE defined in the constructor.
	 */
	private final EntityInsertionAdapter<Billing> insertAdapter;

	/**
	 * Reusable compiled DELETE by incomeId; every acquire must be matched by a release so the
	 * statement can be handed out again.
	 */
	private final SharedSQLiteStatement deleteByIncomeIdQuery;

	/**
	 * Reusable compiled DELETE of every row whose bienId equals the bound value.
	 */
	private final SharedSQLiteStatement deleteByBienIdQuery;

	/**
	 * Returns per-type totals for rows whose dateValidated lies in [startDate, endDate], both ends
	 * inclusive, and whose bienId matches the LIKE pattern bienId. GROUP BY type with SUM(value)
	 * folds each type into one row: two rows of one type with values 10 and 15 give a single row
	 * with value 25. The other columns in that row come from one of the grouped rows, chosen by
	 * SQLite.
	 */
	@Override
	public LiveData<List<Billing>> observeByIds(final long startDate,
			final long endDate, final String bienId) {
		// The query is bound once here and reused by every compute pass, so it cannot be released
		// after a single read.
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
				"SELECT dateDue,incomeId,description,dateValidated,dateDue,bienId,type,subType,dateStart,dateEnd,facturation,SUM(value) AS value,imputabilite,addToQuittance from Expense WHERE dateValidated >= ? AND dateValidated <= ? AND bienId LIKE ? GROUP BY type",
				3);
		// Positions are 1-based and follow the order of the ? marks in the SQL: both dates, then
		// the bienId pattern.
		int _argIndex = 1;
		query.bindLong(_argIndex, startDate);
		_argIndex = 2;
		query.bindLong(_argIndex, endDate);
		_argIndex = 3;
		// A null pattern is bound as NULL, and LIKE NULL is never true, so no rows match.
		if (bienId == null) {
			query.bindNull(_argIndex);
		} else {
			query.bindString(_argIndex, bienId);
		}
		// ComputableLiveData runs compute on the database query executor when the LiveData first
		// becomes active and again after each invalidate call, so the synchronous cursor read
		// below stays off the caller's thread.
		return new ComputableLiveData<List<Billing>>(database.getQueryExecutor()) {
			private InvalidationTracker.Observer observer;

			// Returns the pooled query only when this holder is garbage-collected; releasing it
			// earlier would let another caller rebind it while recomputes still rely on its
			// arguments.
			@Override
			protected void finalize() {
				query.release();
			}

			@Override
			protected List<Billing> compute() {
				// The observer is created and registered on the first compute only. The tracker
				// holds it weakly, so this field is what keeps it alive for as long as the
				// LiveData holder exists.
				if (observer == null) {
					observer = new InvalidationTracker.Observer("Expense") {
						@Override
						public void onInvalidated(Set<String> tables) {
							// Any write to Expense marks the result stale and schedules a fresh
							// compute.
							invalidate();
						}
					};
					database.getInvalidationTracker().addWeakObserver(observer);
				}
				final Cursor _cursor = database.query(query);
				try {
					// Column indexes are resolved by name once per pass, before the rows are read;
					// a name missing from the result makes getColumnIndexOrThrow throw
					// IllegalArgumentException.
					final int _cursorIndexOfDateDue = _cursor
							.getColumnIndexOrThrow("dateDue");
					final int _cursorIndexOfIncomeId = _cursor
							.getColumnIndexOrThrow("incomeId");
					final int _cursorIndexOfDescription = _cursor
							.getColumnIndexOrThrow("description");
					final int _cursorIndexOfDateValidated = _cursor
							.getColumnIndexOrThrow("dateValidated");
					final int _cursorIndexOfDateDue1 = _cursor
							.getColumnIndexOrThrow("dateDue");
					final int _cursorIndexOfBienId = _cursor
							.getColumnIndexOrThrow("bienId");
					final int _cursorIndexOfType = _cursor
							.getColumnIndexOrThrow("type");
					final int _cursorIndexOfSubType = _cursor
							.getColumnIndexOrThrow("subType");
					final int _cursorIndexOfDateStart = _cursor
							.getColumnIndexOrThrow("dateStart");
					final int _cursorIndexOfDateEnd = _cursor
							.getColumnIndexOrThrow("dateEnd");
					final int _cursorIndexOfFacturation = _cursor
							.getColumnIndexOrThrow("facturation");
					final int _cursorIndexOfValue = _cursor
							.getColumnIndexOrThrow("value");
					final int _cursorIndexOfImputabilite = _cursor
							.getColumnIndexOrThrow("imputabilite");
					final int _cursorIndexOfAddToQuittance = _cursor
							.getColumnIndexOrThrow("addToQuittance");
					final List<Billing> _result = new ArrayList<Billing>(
							_cursor.getCount());
					while (_cursor.moveToNext()) {
						final Billing _item;
						_item = new Billing();
						final Long _tmpDateDue;
						// endDay is set from dateDue here and again below from a second lookup of
						// the same column name; the later assignment is the one that remains.
						_tmpDateDue = _cursor.getLong(_cursorIndexOfDateDue);
						_item.setEndDay(_tmpDateDue);
						final long _tmpIncomeId;
						_tmpIncomeId = _cursor.getLong(_cursorIndexOfIncomeId);
						_item.setSerial(_tmpIncomeId);
						final String _tmpDescription;
						_tmpDescription = _cursor
								.getString(_cursorIndexOfDescription);
						_item.setCode(_tmpDescription);
						final Long _tmpDateValidated;
						_tmpDateValidated = _cursor
								.getLong(_cursorIndexOfDateValidated);
						_item.setStartDay(_tmpDateValidated);
						final Long _tmpDateDue1;
						_tmpDateDue1 = _cursor.getLong(_cursorIndexOfDateDue1);
						_item.setEndDay(_tmpDateDue1);
						final String _tmpBienId;
						_tmpBienId = _cursor.getString(_cursorIndexOfBienId);
						_item.setTitle(_tmpBienId);
						final String _tmpType;
						_tmpType = _cursor.getString(_cursorIndexOfType);
						_item.setNote(_tmpType);
						final String _tmpSubType;
						_tmpSubType = _cursor.getString(_cursorIndexOfSubType);
						_item.setLabel(_tmpSubType);
						final Long _tmpStartDate;
						_tmpStartDate = _cursor.getLong(_cursorIndexOfDateStart);
						_item.setLastPaid(_tmpStartDate);
						final Long _tmpEndDate;
						_tmpEndDate = _cursor.getLong(_cursorIndexOfDateEnd);
						_item.setNextDue(_tmpEndDate);
						final int _tmpFacturation;
						_tmpFacturation = _cursor
								.getInt(_cursorIndexOfFacturation);
						_item.setPeriod(_tmpFacturation);
						final float _tmpValue;
						// The summed value is read back as a float for setAmount, so large totals
						// or totals with many decimals lose precision.
						_tmpValue = _cursor.getFloat(_cursorIndexOfValue);
						_item.setAmount(_tmpValue);
						final String _tmpImputabilite;
						_tmpImputabilite = _cursor
								.getString(_cursorIndexOfImputabilite);
						_item.setCurrency(_tmpImputabilite);
						final long _tmpAddToQuittance;
						_tmpAddToQuittance = _cursor
								.getLong(_cursorIndexOfAddToQuittance);
						_item.setVersion(_tmpAddToQuittance);
						_result.add(_item);
					}
					return _result;
				} finally {
					// Only the cursor is closed on each pass; the query stays bound for the next
					// recompute.
					_cursor.close();
				}
			}
		}.getLiveData();
	}

	/**
	 * Returns each distinct type among rows whose dateValidated is in [startDate, endDate], both
	 * ends inclusive, and whose bienId matches the LIKE pattern. The order is not fixed because
	 * the SQL has no ORDER BY. Room rejects this synchronous query on the main thread unless
	 * main-thread queries were enabled.
	 */
	@Override
	public List<String> listNamesByIds(final long startDate,
			final long endDate, final String bienId) {
		final RoomSQLiteQuery query = RoomSQLiteQuery
				.acquire("SELECT DISTINCT type from Expense WHERE dateValidated >= ? AND dateValidated <= ? AND bienId LIKE ?",
						3);
		int _argIndex = 1;
		query.bindLong(_argIndex, startDate);
		_argIndex = 2;
		query.bindLong(_argIndex, endDate);
		_argIndex = 3;
		if (bienId == null) {
			query.bindNull(_argIndex);
		} else {
			query.bindString(_argIndex, bienId);
		}
		final Cursor _cursor = database.query(query);
		try {
			final List<String> _result = new ArrayList<String>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final String _item;
				// Column 0 is the only selected column, so no name lookup is needed; a NULL type
				// comes back as a null entry.
				_item = _cursor.getString(0);
				_result.add(_item);
			}
			return _result;
		} finally {
			// The cursor is closed before the query goes back to the pool, and both steps run even
			// when reading throws.
			_cursor.close();
			query.release();
		}
	}

	/**
	 * Sums value over rows with startDate <= dateValidated < endDate and a bienId matching the
	 * LIKE pattern label; unlike observeByIds, the end bound is exclusive. When no row matches,
	 * SUM yields NULL but the aggregate row still exists, so the result is whatever getInt returns
	 * for NULL.
	 */
	@Override
	public int sumByProperty(final long startDate, final long endDate,
			final String label) {
		final RoomSQLiteQuery query = RoomSQLiteQuery
				.acquire("SELECT sum(value) FROM Expense WHERE dateValidated >= ? AND dateValidated < ? AND bienId LIKE ?",
						3);
		int _argIndex = 1;
		query.bindLong(_argIndex, startDate);
		_argIndex = 2;
		query.bindLong(_argIndex, endDate);
		_argIndex = 3;
		if (label == null) {
			query.bindNull(_argIndex);
		} else {
			query.bindString(_argIndex, label);
		}
		final Cursor _cursor = database.query(query);
		try {
			final int _result;
			if (_cursor.moveToFirst()) {
				// The sum is read as an int, so a fractional total such as 12.75 comes back as 12.
				_result = _cursor.getInt(0);
			} else {
				// Reached only if the cursor has no row at all, which an aggregate without GROUP
				// BY does not produce.
				_result = 0;
			}
			return _result;
		} finally {
			_cursor.close();
			query.release();
		}
	}

	/**
	 * Wraps the single insert in a transaction: if the adapter throws, setTransactionSuccessful is
	 * skipped and endTransaction rolls the write back. Ending the transaction also lets the
	 * invalidation tracker see the change, which reruns any active observeByIds query.
	 */
	@Override
	public void insert(final Billing billing) {
		database.beginTransaction();
		try {
			insertAdapter.insert(billing);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Deletes the row whose incomeId equals the argument; an id with no matching row deletes
	 * nothing and raises no error.
	 */
	@Override
	public void deleteById(final long incomeId) {
		// The statement is acquired before the transaction opens; acquire returns the cached
		// compiled statement unless another caller holds it, in which case a fresh one is
		// compiled.
		final SupportSQLiteStatement _stmt = deleteByIncomeIdQuery.acquire();
		database.beginTransaction();
		try {
			int _argIndex = 1;
			_stmt.bindLong(_argIndex, incomeId);
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			// Released in finally, after the transaction ends, so a failed delete still returns
			// the statement for reuse.
			deleteByIncomeIdQuery.release(_stmt);
		}
	}

	/**
	 * Matches the argument against bienId with =, so LIKE wildcards are not expanded here; a null
	 * argument compares as NULL and deletes nothing.
	 */
	@Override
	public void deleteByName(final String startDate) {
		final SupportSQLiteStatement _stmt = deleteByBienIdQuery.acquire();
		database.beginTransaction();
		try {
			int _argIndex = 1;
			if (startDate == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, startDate);
			}
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			deleteByBienIdQuery.release(_stmt);
		}
	}

	/**
	 * Sums value over rows with startDate <= dateValidated < endDate whose bienId is either in the
	 * label list or matches the LIKE pattern empty. The SQL is assembled on each call because the
	 * IN list needs one placeholder per entry: with two labels the text ends in IN (?,?) OR bienId
	 * LIKE ? and five arguments are bound. label must not be null, since its size is read before
	 * any binding.
	 */
	@Override
	public int sumByProperties(final long startDate, final long endDate,
			final List<String> label, final String empty) {
		final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
		_stringBuilder
				.append("SELECT sum(value) FROM Expense WHERE dateValidated >= ");
		_stringBuilder.append("?");
		_stringBuilder.append(" AND dateValidated < ");
		_stringBuilder.append("?");
		_stringBuilder.append(" AND (bienId IN (");
		final int _inputSize = label.size();
		// One placeholder per list entry
		StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
		_stringBuilder.append(") OR bienId LIKE ").append("?").append(")");
		final String _sql = _stringBuilder.toString();
		// Counts two dates, one slot per list entry, then the pattern. An empty list still
		// produces IN (), which SQLite accepts and treats as matching nothing, so only the LIKE
		// test decides.
		final int _argCount = 2 + _inputSize + 1;
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, startDate);
		_argIndex = 2;
		_statement.bindLong(_argIndex, endDate);
		_argIndex = 3;
		// List entries fill positions 3 through 2 + size in order; a null entry is bound as NULL
		// and matches no bienId.
		for (String _item : label) {
			if (_item == null) {
				_statement.bindNull(_argIndex);
			} else {
				_statement.bindString(_argIndex, _item);
			}
			++_argIndex;
		}
		// Resets to 2 + size + 1, the slot the loop ends on, so the pattern always takes the final
		// placeholder.
		_argIndex = 2 + _inputSize;
		_argIndex += 1;
		if (empty == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, empty);
		}
		final Cursor _cursor = database.query(_statement);
		try {
			final int _result;
			if (_cursor.moveToFirst()) {
				_result = _cursor.getInt(0);
			} else {
				_result = 0;
			}
			return _result;
		} finally {
			_cursor.close();
			// The built query is pooled like the fixed ones and goes back to the pool the same
			// way.
			_statement.release();
		}
	}

	/**
	 * Sums value over every row with startDate <= dateValidated < endDate, with no bienId filter,
	 * and returns that total read as an int, not a number of rows.
	 */
	@Override
	public int countByIds(final long startDate, final long endDate) {
		final RoomSQLiteQuery query = RoomSQLiteQuery
				.acquire("SELECT sum(value) FROM Expense WHERE dateValidated >= ? AND dateValidated < ?",
						2);
		int _argIndex = 1;
		query.bindLong(_argIndex, startDate);
		_argIndex = 2;
		query.bindLong(_argIndex, endDate);
		final Cursor _cursor = database.query(query);
		try {
			final int _result;
			if (_cursor.moveToFirst()) {
				_result = _cursor.getInt(0);
			} else {
				_result = 0;
			}
			return _result;
		} finally {
			_cursor.close();
			query.release();
		}
	}

	/**
	 * Sums value over rows with dateValidated in [startDate, endDate], both ends inclusive, whose
	 * bienId matches the LIKE pattern and whose type and imputabilite equal the two string
	 * literals written in the SQL; any other spelling of those values is excluded.
	 */
	@Override
	public int sumTenantTaxes(final long startDate, final long endDate,
			final String bienId) {
		final RoomSQLiteQuery query = RoomSQLiteQuery
				.acquire("SELECT sum(value) FROM Expense WHERE dateValidated >= ? AND dateValidated <= ? AND bienId LIKE ? AND type = 'impôts' AND imputabilite = 'Locataire'",
						3);
		int _argIndex = 1;
		query.bindLong(_argIndex, startDate);
		_argIndex = 2;
		query.bindLong(_argIndex, endDate);
		_argIndex = 3;
		if (bienId == null) {
			query.bindNull(_argIndex);
		} else {
			query.bindString(_argIndex, bienId);
		}
		final Cursor _cursor = database.query(query);
		try {
			final int _result;
			if (_cursor.moveToFirst()) {
				_result = _cursor.getInt(0);
			} else {
				_result = 0;
			}
			return _result;
		} finally {
			_cursor.close();
			query.release();
		}
	}

	/**
	 * Works like sumTenantTaxes but takes the type from the caller: label is the LIKE pattern for
	 * bienId, and empty must equal type exactly. Both date bounds are inclusive.
	 */
	@Override
	public int sumByType(final long startDate, final long endDate,
			final String label, final String empty) {
		final RoomSQLiteQuery query = RoomSQLiteQuery
				.acquire("SELECT sum(value) FROM Expense WHERE dateValidated >= ? AND dateValidated <= ? AND bienId LIKE ? AND type = ?",
						4);
		int _argIndex = 1;
		query.bindLong(_argIndex, startDate);
		_argIndex = 2;
		query.bindLong(_argIndex, endDate);
		_argIndex = 3;
		if (label == null) {
			query.bindNull(_argIndex);
		} else {
			query.bindString(_argIndex, label);
		}
		_argIndex = 4;
		// A null type is bound as NULL, and type = NULL is never true, so the sum is NULL.
		if (empty == null) {
			query.bindNull(_argIndex);
		} else {
			query.bindString(_argIndex, empty);
		}
		final Cursor _cursor = database.query(query);
		try {
			final int _result;
			if (_cursor.moveToFirst()) {
				_result = _cursor.getInt(0);
			} else {
				_result = 0;
			}
			return _result;
		} finally {
			_cursor.close();
			query.release();
		}
	}

	/**
	 * Loads the row whose incomeId equals the argument and rebuilds a Billing from it, or returns
	 * null when no row matches; a null id binds NULL, which matches nothing. Because every column
	 * is located by name, the column order of SELECT * does not matter.
	 */
	@Override
	public Billing findById(final Long incomeId) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery
				.acquire("SELECT * FROM Expense WHERE incomeId = ?", 1);
		int _argIndex = 1;
		if (incomeId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindLong(_argIndex, incomeId);
		}
		final Cursor _cursor = database.query(_statement);
		try {
			final int _cursorIndexOfIncomeId = _cursor
					.getColumnIndexOrThrow("incomeId");
			final int _cursorIndexOfDescription = _cursor
					.getColumnIndexOrThrow("description");
			final int _cursorIndexOfDateValidated = _cursor
					.getColumnIndexOrThrow("dateValidated");
			final int _cursorIndexOfBienId = _cursor
					.getColumnIndexOrThrow("bienId");
			final int _cursorIndexOfDateDue = _cursor
					.getColumnIndexOrThrow("dateDue");
			final int _cursorIndexOfType = _cursor
					.getColumnIndexOrThrow("type");
			final int _cursorIndexOfSubType = _cursor
					.getColumnIndexOrThrow("subType");
			final int _cursorIndexOfDateStart = _cursor
					.getColumnIndexOrThrow("dateStart");
			final int _cursorIndexOfDateEnd = _cursor
					.getColumnIndexOrThrow("dateEnd");
			final int _cursorIndexOfFacturation = _cursor
					.getColumnIndexOrThrow("facturation");
			final int _cursorIndexOfValue = _cursor
					.getColumnIndexOrThrow("value");
			final int _cursorIndexOfImputabilite = _cursor
					.getColumnIndexOrThrow("imputabilite");
			final int _cursorIndexOfAddToQuittance = _cursor
					.getColumnIndexOrThrow("addToQuittance");
			final Billing _result;
			// Only the first row is read; any further matches are ignored.
			if (_cursor.moveToFirst()) {
				_result = new Billing();
				final long _tmpIncomeId;
				_tmpIncomeId = _cursor.getLong(_cursorIndexOfIncomeId);
				_result.setSerial(_tmpIncomeId);
				final String _tmpDescription;
				_tmpDescription = _cursor.getString(_cursorIndexOfDescription);
				_result.setCode(_tmpDescription);
				final Long _tmpDateValidated;
				_tmpDateValidated = _cursor
						.getLong(_cursorIndexOfDateValidated);
				_result.setStartDay(_tmpDateValidated);
				final String _tmpBienId;
				_tmpBienId = _cursor.getString(_cursorIndexOfBienId);
				_result.setTitle(_tmpBienId);
				final Long _tmpDateDue;
				_tmpDateDue = _cursor.getLong(_cursorIndexOfDateDue);
				_result.setEndDay(_tmpDateDue);
				final String _tmpType;
				_tmpType = _cursor.getString(_cursorIndexOfType);
				_result.setNote(_tmpType);
				final String _tmpSubType;
				_tmpSubType = _cursor.getString(_cursorIndexOfSubType);
				_result.setLabel(_tmpSubType);
				final Long _tmpStartDate;
				_tmpStartDate = _cursor.getLong(_cursorIndexOfDateStart);
				_result.setLastPaid(_tmpStartDate);
				final Long _tmpEndDate;
				_tmpEndDate = _cursor.getLong(_cursorIndexOfDateEnd);
				_result.setNextDue(_tmpEndDate);
				final int _tmpFacturation;
				_tmpFacturation = _cursor.getInt(_cursorIndexOfFacturation);
				_result.setPeriod(_tmpFacturation);
				final float _tmpValue;
				_tmpValue = _cursor.getFloat(_cursorIndexOfValue);
				_result.setAmount(_tmpValue);
				final String _tmpImputabilite;
				_tmpImputabilite = _cursor
						.getString(_cursorIndexOfImputabilite);
				_result.setCurrency(_tmpImputabilite);
				final long _tmpAddToQuittance;
				_tmpAddToQuittance = _cursor
						.getLong(_cursorIndexOfAddToQuittance);
				_result.setVersion(_tmpAddToQuittance);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	/**
	 * Returns every row whose addToQuittance equals id and whose bienId equals label exactly, each
	 * rebuilt with the same column-to-setter pairing as findById. No match gives an empty list,
	 * not null, and a null id or label binds NULL, which matches nothing.
	 */
	@Override
	public List<Billing> findByIdAndLabel(final Long id, final String label) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery
				.acquire("SELECT * FROM Expense WHERE addToQuittance = ? AND bienId = ?",
						2);
		int _argIndex = 1;
		if (id == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindLong(_argIndex, id);
		}
		_argIndex = 2;
		if (label == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, label);
		}
		final Cursor _cursor = database.query(_statement);
		try {
			final int _cursorIndexOfIncomeId = _cursor
					.getColumnIndexOrThrow("incomeId");
			final int _cursorIndexOfDescription = _cursor
					.getColumnIndexOrThrow("description");
			final int _cursorIndexOfDateValidated = _cursor
					.getColumnIndexOrThrow("dateValidated");
			final int _cursorIndexOfBienId = _cursor
					.getColumnIndexOrThrow("bienId");
			final int _cursorIndexOfDateDue = _cursor
					.getColumnIndexOrThrow("dateDue");
			final int _cursorIndexOfType = _cursor
					.getColumnIndexOrThrow("type");
			final int _cursorIndexOfSubType = _cursor
					.getColumnIndexOrThrow("subType");
			final int _cursorIndexOfDateStart = _cursor
					.getColumnIndexOrThrow("dateStart");
			final int _cursorIndexOfDateEnd = _cursor
					.getColumnIndexOrThrow("dateEnd");
			final int _cursorIndexOfFacturation = _cursor
					.getColumnIndexOrThrow("facturation");
			final int _cursorIndexOfValue = _cursor
					.getColumnIndexOrThrow("value");
			final int _cursorIndexOfImputabilite = _cursor
					.getColumnIndexOrThrow("imputabilite");
			final int _cursorIndexOfAddToQuittance = _cursor
					.getColumnIndexOrThrow("addToQuittance");
			final List<Billing> _result = new ArrayList<Billing>(
					_cursor.getCount());
			while (_cursor.moveToNext()) {
				final Billing _item;
				_item = new Billing();
				final long _tmpIncomeId;
				_tmpIncomeId = _cursor.getLong(_cursorIndexOfIncomeId);
				_item.setSerial(_tmpIncomeId);
				final String _tmpDescription;
				_tmpDescription = _cursor.getString(_cursorIndexOfDescription);
				_item.setCode(_tmpDescription);
				final Long _tmpDateValidated;
				_tmpDateValidated = _cursor
						.getLong(_cursorIndexOfDateValidated);
				_item.setStartDay(_tmpDateValidated);
				final String _tmpBienId;
				_tmpBienId = _cursor.getString(_cursorIndexOfBienId);
				_item.setTitle(_tmpBienId);
				final Long _tmpDateDue;
				_tmpDateDue = _cursor.getLong(_cursorIndexOfDateDue);
				_item.setEndDay(_tmpDateDue);
				final String _tmpType;
				_tmpType = _cursor.getString(_cursorIndexOfType);
				_item.setNote(_tmpType);
				final String _tmpSubType;
				_tmpSubType = _cursor.getString(_cursorIndexOfSubType);
				_item.setLabel(_tmpSubType);
				final Long _tmpStartDate;
				_tmpStartDate = _cursor.getLong(_cursorIndexOfDateStart);
				_item.setLastPaid(_tmpStartDate);
				final Long _tmpEndDate;
				_tmpEndDate = _cursor.getLong(_cursorIndexOfDateEnd);
				_item.setNextDue(_tmpEndDate);
				final int _tmpFacturation;
				_tmpFacturation = _cursor.getInt(_cursorIndexOfFacturation);
				_item.setPeriod(_tmpFacturation);
				final float _tmpValue;
				_tmpValue = _cursor.getFloat(_cursorIndexOfValue);
				_item.setAmount(_tmpValue);
				final String _tmpImputabilite;
				_tmpImputabilite = _cursor
						.getString(_cursorIndexOfImputabilite);
				_item.setCurrency(_tmpImputabilite);
				final long _tmpAddToQuittance;
				_tmpAddToQuittance = _cursor
						.getLong(_cursorIndexOfAddToQuittance);
				_item.setVersion(_tmpAddToQuittance);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	/**
	 * Among rows whose value equals the given amount and whose description equals name, returns
	 * the one with the greatest dateDue, because SQLite fills the bare columns next to a single
	 * MAX() from the row that holds that maximum. The float argument is widened to double for
	 * binding, and the WHERE clause tests exact equality against the stored number.
	 */
	@Override
	public Billing findByNameAndAmount(final String name, final float value) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery
				.acquire("SELECT MAX(dateDue),incomeId,description,dateValidated,dateDue,bienId,type,subType,dateStart,dateEnd,facturation,value,imputabilite,addToQuittance FROM Expense WHERE value = ? AND description = ? ",
						2);
		int _argIndex = 1;
		_statement.bindDouble(_argIndex, value);
		_argIndex = 2;
		if (name == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, name);
		}
		// An aggregate without GROUP BY always yields one row, so moveToFirst succeeds even when
		// nothing matches; in that case every column is NULL.
		final Cursor _cursor = database.query(_statement);
		try {
			final int _cursorIndexOfIncomeId = _cursor
					.getColumnIndexOrThrow("incomeId");
			final int _cursorIndexOfDescription = _cursor
					.getColumnIndexOrThrow("description");
			final int _cursorIndexOfDateValidated = _cursor
					.getColumnIndexOrThrow("dateValidated");
			// This lookup finds the plain dateDue column, since the aggregate column is named
			// MAX(dateDue).
			final int _cursorIndexOfDateDue = _cursor
					.getColumnIndexOrThrow("dateDue");
			final int _cursorIndexOfBienId = _cursor
					.getColumnIndexOrThrow("bienId");
			final int _cursorIndexOfType = _cursor
					.getColumnIndexOrThrow("type");
			final int _cursorIndexOfSubType = _cursor
					.getColumnIndexOrThrow("subType");
			final int _cursorIndexOfDateStart = _cursor
					.getColumnIndexOrThrow("dateStart");
			final int _cursorIndexOfDateEnd = _cursor
					.getColumnIndexOrThrow("dateEnd");
			final int _cursorIndexOfFacturation = _cursor
					.getColumnIndexOrThrow("facturation");
			final int _cursorIndexOfValue = _cursor
					.getColumnIndexOrThrow("value");
			final int _cursorIndexOfImputabilite = _cursor
					.getColumnIndexOrThrow("imputabilite");
			final int _cursorIndexOfAddToQuittance = _cursor
					.getColumnIndexOrThrow("addToQuittance");
			final Billing _result;
			if (_cursor.moveToFirst()) {
				_result = new Billing();
				final long _tmpIncomeId;
				_tmpIncomeId = _cursor.getLong(_cursorIndexOfIncomeId);
				_result.setSerial(_tmpIncomeId);
				final String _tmpDescription;
				_tmpDescription = _cursor.getString(_cursorIndexOfDescription);
				_result.setCode(_tmpDescription);
				final Long _tmpDateValidated;
				_tmpDateValidated = _cursor
						.getLong(_cursorIndexOfDateValidated);
				_result.setStartDay(_tmpDateValidated);
				final Long _tmpDateDue;
				_tmpDateDue = _cursor.getLong(_cursorIndexOfDateDue);
				_result.setEndDay(_tmpDateDue);
				final String _tmpBienId;
				_tmpBienId = _cursor.getString(_cursorIndexOfBienId);
				_result.setTitle(_tmpBienId);
				final String _tmpType;
				_tmpType = _cursor.getString(_cursorIndexOfType);
				_result.setNote(_tmpType);
				final String _tmpSubType;
				_tmpSubType = _cursor.getString(_cursorIndexOfSubType);
				_result.setLabel(_tmpSubType);
				final Long _tmpStartDate;
				_tmpStartDate = _cursor.getLong(_cursorIndexOfDateStart);
				_result.setLastPaid(_tmpStartDate);
				final Long _tmpEndDate;
				_tmpEndDate = _cursor.getLong(_cursorIndexOfDateEnd);
				_result.setNextDue(_tmpEndDate);
				final int _tmpFacturation;
				_tmpFacturation = _cursor.getInt(_cursorIndexOfFacturation);
				_result.setPeriod(_tmpFacturation);
				final float _tmpValue;
				_tmpValue = _cursor.getFloat(_cursorIndexOfValue);
				_result.setAmount(_tmpValue);
				final String _tmpImputabilite;
				_tmpImputabilite = _cursor
						.getString(_cursorIndexOfImputabilite);
				_result.setCurrency(_tmpImputabilite);
				final long _tmpAddToQuittance;
				_tmpAddToQuittance = _cursor
						.getLong(_cursorIndexOfAddToQuittance);
				_result.setVersion(_tmpAddToQuittance);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}
