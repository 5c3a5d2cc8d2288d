package com.sl.whale.module.home.main.ui
