package com.prinenix;
