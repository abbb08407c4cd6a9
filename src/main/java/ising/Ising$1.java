package ising;
