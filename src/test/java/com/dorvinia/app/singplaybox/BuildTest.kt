package com.dorvinia.app.singplaybox

import org.robolectric.RuntimeEnvironment
import com.dorvinia.app.singplaybox.util.FileUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The build's resources and the project's own code run together under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class BuildTest {
    @Test
    fun projectsFolderIsMadeInTheAppFilesAndResourcesResolve() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("SingPlayBox", context.getString(R.string.app_name))
        val dir = FileUtil.createProjectRootDir(context)
        assertTrue(dir.isDirectory)
        assertEquals("projects", dir.name)
    }
}
