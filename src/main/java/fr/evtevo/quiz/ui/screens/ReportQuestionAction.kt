package fr.evtevo.quiz.ui.screens
