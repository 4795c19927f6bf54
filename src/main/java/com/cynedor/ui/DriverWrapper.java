/*
 * Adapts a java.sql.Driver instance to a package-private class of its own type. Return values and
 * thrown SQLExceptions come straight from the wrapped driver, and the class keeps no state beyond
 * that one reference.
 */
package com.cynedor.ui;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

// passes every call on to the wrapped driver
class DriverWrapper implements Driver {

  /**
   * Set once by the constructor and not reassigned here; a null argument is stored as is, and each
   * forwarded call would then throw NullPointerException.
   */
  private Driver delegate;

  DriverWrapper(Driver implement) {
    delegate = implement;
  }

  @Override
  public boolean acceptsURL(String url) throws SQLException {
    return delegate.acceptsURL(url);
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    return delegate.connect(url, info);
  }

  @Override
  public int getMajorVersion() {
    return delegate.getMajorVersion();
  }

  @Override
  public int getMinorVersion() {
    return delegate.getMinorVersion();
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    return delegate.getPropertyInfo(url, info);
  }

  @Override
  public boolean jdbcCompliant() {
    return delegate.jdbcCompliant();
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    return delegate.getParentLogger();
  }

}
