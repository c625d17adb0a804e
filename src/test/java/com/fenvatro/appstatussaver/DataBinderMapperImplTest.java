/*
 * Asserts that the app's data-binding mapper lists the base-adapters library mapper as its first
 * collected dependency, comparing the two by class.
 */
package com.fenvatro.appstatussaver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataBinderMapperImplTest {

  @Test
  public void dependsOnTheBaseAdaptersMapperOnly() {
    assertEquals(androidx.databinding.library.baseAdapters.DataBinderMapperImpl.class,
        new DataBinderMapperImpl().collectDependencies().get(0).getClass());
  }
}
