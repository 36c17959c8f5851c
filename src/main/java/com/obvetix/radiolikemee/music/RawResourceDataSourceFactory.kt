/*
 * Data source factory that returns the one prebuilt raw resource source for every request, instead
 * of creating new ones.
 */
package com.obvetix.radiolikemee.music

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource

internal class RawResourceDataSourceFactory(private val source: RawResourceDataSource) : DataSource.Factory {
    override fun createDataSource() = source
}
