package com.norlano.adn.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Observers of one value; dispatch hands the value to each of them.
 */
public class ObserverSet {
    private final List<Observer> observers = new ArrayList<>();

    public void observe(Observer observer) {
        observers.add(observer);
    }

    public void dispatch(Object value) {
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }
}
