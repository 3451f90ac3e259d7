// Stand-in for Play Core's Task (Play Core is not served here): the pending answer of the store.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);
}
