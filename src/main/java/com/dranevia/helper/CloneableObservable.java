/*
 * Abstract base that makes Object.clone public and returns a shallow copy typed as
 * CloneableObservable.
 */
package com.dranevia.helper;

public abstract class CloneableObservable implements Cloneable {
    public CloneableObservable() {
    }

    @Override
    public CloneableObservable clone() throws CloneNotSupportedException {
        return (CloneableObservable) super.clone();
    }


}
