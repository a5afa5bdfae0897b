package com.dorvinia.app.singplaybox.common.remoteconfig
