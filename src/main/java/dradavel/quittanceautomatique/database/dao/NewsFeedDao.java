package dradavel.quittanceautomatique.database.dao;

import java.util.List;

import dradavel.quittanceautomatique.model.Account;

/**
 * RSS feeds the user follows (Account rows of the NewsFeed table: a feed URL and
 * its title), served by NewsFeedDaoImpl.
 */
public interface NewsFeedDao {
    void insert(Account feed);
    int count();
    int countByUrl(String feedURL);
    void deleteById(long id);
    List<Account> getAll();
}
