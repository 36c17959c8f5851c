/*
 * Forwards each data source request to the wrapped DefaultDataSourceFactory and returns whatever
 * source it creates.
 */
package com.obvetix.radiolikemee.music

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

internal class UriDataSourceFactory(private val dataSource: DefaultDataSourceFactory) : DataSource.Factory {
    override fun createDataSource() = dataSource.createDataSource()
}
